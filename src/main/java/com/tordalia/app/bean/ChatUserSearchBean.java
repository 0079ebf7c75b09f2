/*
 * Holds user search results by name; each User turns its raw vCard text into a Card on first
 * request and caches it.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.client.iqprovider.Card;

import java.util.List;

public class ChatUserSearchBean extends OFBaseBean {
    public Detail detail;
    
    public static class Detail {
        public List<User> users;
    }
    
    public static class User{
        public String userName;
        public String vCard;
        
        private Card card;
        /**
         * Works like a lazy cache: once Card.create has run, vCard becomes empty. If the result
         * was null, later calls return null without trying again.
         */
        public Card getCard() {
            if (card != null) {
                return card;
            }
            if (!"".equals(vCard)) {
                card = Card.create(vCard);
                vCard = "";
            } 
            return card;
        }
    }
}
