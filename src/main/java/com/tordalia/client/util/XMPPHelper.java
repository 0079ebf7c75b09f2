/*
 * Static helpers for Jabber IDs and for opening the chat and friend-info screens. A user's JID is
 * the user name followed by "@" and the application's XMPP server name. The helpers build that
 * form and cut it apart again to get a display name. Other helpers validate JID syntax, parse
 * integers with a fallback and look up the theme's edit-text colour. The info screens get their
 * card through MyApplication's transfer store, not through the intent.
 */
package com.tordalia.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.tordalia.app.MyApplication;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.exceptions.ChatXMPPAdressMalformedException;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.chat.ChatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMPPHelper {

  /**
   * getShowName and getUserFromJid cut at this suffix, and startChartInfoActivity builds the same
   * form.
   */
  public static final String jabberServerFix = "@"+MyApplication.XMPP_SERVERNAME;

  public static void verifyJabberID(String jid) throws ChatXMPPAdressMalformedException {
    if(jid==null) {
      throw new ChatXMPPAdressMalformedException("Jabber-ID wasn't set!");
    }
    
    // Case-insensitive; each side of a single @ is one or more letters, digits, hyphens,
    // underscores or dots. matches() needs the whole string, so "user.name@host-1" passes but
    // "a@b/res" fails.
    Pattern p = Pattern.compile("(?i)[a-z0-9\\-_\\.]++@[a-z0-9\\-_\\.]++");
    Matcher m = p.matcher(jid);
    
    if(!m.matches()) {
      throw new ChatXMPPAdressMalformedException("Configured Jabber-ID is incorrect!");
    }
  }
  
  public static void verifyJabberID(Editable jid) throws ChatXMPPAdressMalformedException {
    verifyJabberID(jid.toString());
  }
  
  /**
   * "42" gives 42; "4x", an empty string or null all make parseInt throw NumberFormatException, so
   * defVal is returned.
   */
  public static int tryToParseInt(String value,int defVal) {
    int ret=0;
    
    try {
      ret=Integer.parseInt(value);
    } catch (NumberFormatException e) {
      ret=defVal;
    }
    
    return ret;
  }
  
  public static int getEditTextColor(Context ctx)
  {
    int color=0;
    TypedValue tv = new TypedValue();
    // Passing true follows attribute references, so tv.resourceId names the colour resource when
    // the theme defines editTextColor.
    boolean found = ctx.getTheme().resolveAttribute(android.R.attr.editTextColor, tv, true);
    
    if(found)
      color=ctx.getResources().getColor(tv.resourceId);
    else
      color=ctx.getResources().getColor(android.R.color.primary_text_light);
    
    return color;
  }

  public static void startChatActivity(Activity activity,String jid,String nickname) {
    Intent chatIntent = new Intent(activity,
        ChatActivity.class);
    // The JID travels as the intent's data URI, and the display name from getShowName as an extra.
    Uri userNameUri = Uri.parse(jid);
    chatIntent.setData(userNameUri);
    chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,getShowName(jid,nickname));
    activity.startActivity(chatIntent);
  }

  public static void startChartInfoActivity(Activity activity,String userName,Card card) {
	   Intent infoIntent = new Intent(activity,CarFriendInfoActivity.class);
	   infoIntent.putExtra("jid", userName+"@"+MyApplication.XMPP_SERVERNAME);
	   // The card goes to MyApplication.putToTransfer under the key stargerVcard instead of into
	   // the intent.
	   MyApplication.putToTransfer("stargerVcard", card);
	   activity.startActivity(infoIntent);
	  }
  
  public static void startChartInfoJIDActivity(Activity activity,String jid,Card card) {
	   Intent infoIntent = new Intent(activity,CarFriendInfoActivity.class);
	   infoIntent.putExtra("jid", jid);
	   MyApplication.putToTransfer("stargerVcard", card);
	   activity.startActivity(infoIntent);
	  }
  
  /**
   * With an empty nickname, "bob" followed by the suffix gives "bob", and a JID on another server
   * comes back unchanged. A non-empty nickname always wins.
   */
  public static String getShowName(String userNameOrJid,String nickName){
	  if(TextUtils.isEmpty(nickName)){
		  return userNameOrJid.contains(jabberServerFix) ? getUserFromJid(userNameOrJid):userNameOrJid;
	  }else{
		  return nickName;
	  }
  }
  
  public static String getUserFromJid(String jid) {
	  Log.i("getUserFromJid", jid);
    // The JID must contain the suffix; otherwise indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException.
    return jid.substring(0, jid.indexOf(jabberServerFix));
  }
  
  public static boolean compareUserNameAndJid(String userName,String jid) {
    // Exact, case-sensitive match against the part before the suffix, so the JID must contain it.
    return userName.equals(getUserFromJid(jid));
  }
  
  public static boolean compareUserNameToMe(String userName,ChatConfiguration config) {
	  Log.i("compareUserNameToMe", userName+","+config.jabberID);
    // Compares against the signed-in user's configured JID.
    return compareUserNameAndJid(userName, config.jabberID);
  }
}
