/*
 * Holds a user's card fields and converts them to and from vcard-temp XML. create parses with a
 * DOM parser that is not namespace-aware, accepts the vCard element as the root or nested anywhere
 * below it, and reads fields through the children, child and childText helpers, which match names
 * case-insensitively. toXML writes the fields back, escaping text and omitting null fields and
 * empty lists. The same XML string is used for the local cache and, with its outer element
 * stripped, as the IQ payload. A field added on one side must therefore be added on the other.
 */
package com.tordalia.client.iqprovider;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * User card (vcard-temp). The XML looks like:
 *
 * <pre>
 * &lt;vCard xmlns="vcard-temp"&gt;
 *   &lt;NICKNAME&gt;nickname&lt;/NICKNAME&gt;
 *   &lt;GENDER&gt;1&lt;/GENDER&gt;            1 male, 2 female
 *   &lt;SIGNATURE&gt;signature&lt;/SIGNATURE&gt;
 *   &lt;SUBSCRIBEAUTH&gt;1&lt;/SUBSCRIBEAUTH&gt;  1 = adding as a friend needs a verification message
 *   &lt;ALBUM&gt;&lt;PHOTO&gt;&lt;URL&gt;http://...&lt;/URL&gt;&lt;/PHOTO&gt;...&lt;/ALBUM&gt;
 *   &lt;VEHICLES&gt;&lt;VEHICLE&gt;&lt;ID&gt;objId&lt;/ID&gt;&lt;LPNO&gt;plate&lt;/LPNO&gt;&lt;ICONURL&gt;logo&lt;/ICONURL&gt;&lt;/VEHICLE&gt;...&lt;/VEHICLES&gt;
 * &lt;/vCard&gt;
 * </pre>
 *
 * The first vehicle is the car in use.
 */
public class Card implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ELEMENT = "vCard";
	public static final String NAMESPACE = "vcard-temp";

	private String nickName;
	private Integer gender;
	private String signature;
	/**
	 * Keeps the SUBSCRIBEAUTH text exactly as received; it is not parsed into a number.
	 */
	private String subsceribeAuth;
	/**
	 * Both lists start empty, and setVehicleList keeps vehicleList non-null, so a parsed card
	 * never has null lists.
	 */
	private List<Photo> album = new ArrayList<Photo>();
	private List<Vehicle> vehicleList = new ArrayList<Vehicle>();

	/** A photo in the album */
	public static class Photo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;

		public Photo() {
		}

		public Photo(String url) {
			this.url = url;
		}
	}

	/** A car bound by the user */
	public static class Vehicle implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String lpno;
		private String iconUrl;

		public Vehicle() {
		}

		public Vehicle(String id, String lpno, String iconUrl) {
			this.id = id;
			this.lpno = lpno;
			this.iconUrl = iconUrl;
		}

		public String getId() {
			return id;
		}

		public String getLpno() {
			return lpno;
		}

		public String getIconUrl() {
			return iconUrl;
		}
	}

	/**
	 * Parses card XML; null for null, empty or unparsable input.
	 */
	public static Card create(String xml) {
		// Whitespace-only input returns null without invoking the parser.
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With namespace awareness off, getNodeName returns prefixed names such as "v:vCard",
			// which localName reduces to "vCard".
			factory.setNamespaceAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xml.trim())));
			Element root = doc.getDocumentElement();
			// The root tag is matched case-insensitively, so "VCARD" is accepted as well as
			// "vCard".
			if (!ELEMENT.equalsIgnoreCase(localName(root))) {
				// also accept a vCard wrapped in an iq or other element
				Element inner = firstDescendant(root, ELEMENT);
				if (inner == null) {
					return null;
				}
				root = inner;
			}
			Card card = new Card();
			card.nickName = childText(root, "NICKNAME");
			String gender = childText(root, "GENDER");
			if (gender != null) {
				try {
					// "1" gives 1, " 2 " gives 2 after trim, "x" gives null, and an absent tag
					// leaves gender null.
					card.gender = Integer.valueOf(gender.trim());
				} catch (NumberFormatException e) {
					card.gender = null;
				}
			}
			card.signature = childText(root, "SIGNATURE");
			card.subsceribeAuth = childText(root, "SUBSCRIBEAUTH");
			Element album = child(root, "ALBUM");
			if (album != null) {
				for (Element photo : children(album, "PHOTO")) {
					String url = childText(photo, "URL");
					// Photos with a missing or empty URL are skipped. Vehicles are kept even when
					// all of their fields are null.
					if (url != null && url.length() > 0) {
						card.album.add(new Photo(url));
					}
				}
			}
			Element vehicles = child(root, "VEHICLES");
			if (vehicles != null) {
				for (Element v : children(vehicles, "VEHICLE")) {
					card.vehicleList.add(new Vehicle(childText(v, "ID"), childText(v, "LPNO"), childText(v, "ICONURL")));
				}
			}
			return card;
		} catch (Exception e) {
			// Any parser configuration, parse or DOM failure gives null, the same result as empty
			// input.
			return null;
		}
	}

	/** The card as XML (the reverse of create) */
	public String toXML() {
		// The root start tag contains no '>' except its own closing one, and element text is
		// escaped. CardIQ relies on both facts to strip this wrapper.
		StringBuilder sb = new StringBuilder();
		sb.append("<vCard xmlns=\"").append(NAMESPACE).append("\">");
		append(sb, "NICKNAME", nickName);
		// A null gender is omitted rather than written empty, so create reads it back as null.
		append(sb, "GENDER", gender == null ? null : gender.toString());
		append(sb, "SIGNATURE", signature);
		append(sb, "SUBSCRIBEAUTH", subsceribeAuth);
		// An empty album writes no ALBUM element, which create reads back as an empty list.
		if (album != null && !album.isEmpty()) {
			sb.append("<ALBUM>");
			for (Photo p : album) {
				sb.append("<PHOTO>");
				append(sb, "URL", p.url);
				sb.append("</PHOTO>");
			}
			sb.append("</ALBUM>");
		}
		if (vehicleList != null && !vehicleList.isEmpty()) {
			sb.append("<VEHICLES>");
			for (Vehicle v : vehicleList) {
				sb.append("<VEHICLE>");
				append(sb, "ID", v.id);
				append(sb, "LPNO", v.lpno);
				append(sb, "ICONURL", v.iconUrl);
				sb.append("</VEHICLE>");
			}
			sb.append("</VEHICLES>");
		}
		sb.append("</vCard>");
		return sb.toString();
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Integer getGender() {
		return gender;
	}

	public String getSignature() {
		return signature;
	}

	public String getSubsceribeAuth() {
		return subsceribeAuth;
	}

	/**
	 * Returns the live list, so changes made through it change this card.
	 */
	public List<Photo> getAlbum() {
		return album;
	}

	public List<Vehicle> getVehicleList() {
		return vehicleList;
	}

	public void setVehicleList(List<Vehicle> vehicleList) {
		// Copies the list, so later changes to the caller's list do not reach the card; null
		// becomes an empty list.
		this.vehicleList = vehicleList == null ? new ArrayList<Vehicle>() : new ArrayList<Vehicle>(vehicleList);
	}

	private static void append(StringBuilder sb, String name, String value) {
		// A null field produces no element. An empty string produces an empty element, which
		// create reads back as "".
		if (value == null) {
			return;
		}
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	/**
	 * For example, a&b<c becomes a&amp;b&lt;c. Apostrophes pass through unchanged.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String localName(Node n) {
		// "v:NICKNAME" gives "NICKNAME"; a name without a colon is returned unchanged.
		String name = n.getNodeName();
		int i = name.indexOf(':');
		return i >= 0 ? name.substring(i + 1) : name;
	}

	/**
	 * Looks only at direct children, in document order, comparing names case-insensitively after
	 * the prefix is stripped.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(localName(n))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		// The first match wins, so a repeated NICKNAME tag contributes only its first value.
		return list.isEmpty() ? null : list.get(0);
	}

	private static String childText(Element parent, String name) {
		Element e = child(parent, name);
		// getTextContent joins the text of all descendants; the result is trimmed, so "  Bob "
		// gives "Bob" and an empty element gives "".
		return e == null ? null : e.getTextContent().trim();
	}

	/**
	 * Searches depth-first in document order and never tests parent itself. In
	 * <iq><query><vCard/></query></iq> the nested vCard is found through query.
	 */
	private static Element firstDescendant(Element parent, String name) {
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (name.equalsIgnoreCase(localName(n))) {
					return (Element) n;
				}
				Element e = firstDescendant((Element) n, name);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
