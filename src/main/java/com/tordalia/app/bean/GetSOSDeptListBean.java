/*
 * Holds a list of SOS entries, each with a name, address, phone and mail string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetSOSDeptListBean extends OFBaseBean {
    public Detail detail;
    
    public static class Detail{
        public ArrayList<Sos> sosList;
    }
    
    /**
     * All four fields are plain Strings, and any of them may be null when the payload omits them.
     */
    public static class Sos{
        public String name ;  //补充协议名称
        public String address ;  //补充协议地址
        public String phone ;  //补充协议电话
        public String mail ;  //补充协议邮件 
    }
}
