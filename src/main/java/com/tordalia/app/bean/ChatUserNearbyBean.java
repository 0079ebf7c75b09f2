/*
 * Holds users listed with a distance string; each User keeps raw vCard text until getCard builds a
 * Card from it and caches the result.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.client.iqprovider.Card;

import java.util.List;

public class ChatUserNearbyBean extends OFBaseBean {
    public Detail detail;
    
    public static class Detail {
        public List<User> users;
    }
    
    public static class User{
        public String userName;
        public String distance;
        public String vCard;
        
        private Card card;
        /**
         * The first call builds the Card and then clears vCard, so later calls return the cached
         * object. Only an empty vCard skips creation, so a null vCard still reaches Card.create.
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
