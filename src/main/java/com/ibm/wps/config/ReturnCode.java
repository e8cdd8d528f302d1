package com.ibm.wps.config;

/**
 * Result of a step: a component name, a numeric code and a message. Message and component start as
 * empty strings, not null.
 */
public class ReturnCode {

   private String message = "";

   private int code = 0;

   private String component = "";

   public ReturnCode(String component, int code)
   {
      this.component = component;
      this.code = code;
   }
   
   public ReturnCode(String component, int code, String message)
   {
      this.component = component;
      this.code = code;
      this.message = message;
   }

   public void setComponent(String component)
   {
      this.component = component;
   }

   public String getComponent()
   {
      return component;
   }

   /**
    * @param message
    *           The message to set.
    */
   public void setMessage(String message)
   {
      this.message = message;
   }

   /**
    * @return Returns the message.
    */
   public String getMessage()
   {
      return message;
   }

   /**
    * @param code
    *           The code to set.
    */
   public void setCode(int code)
   {
      this.code = code;
   }

   /**
    * @return Returns the code.
    */
   public int getCode()
   {
      return code;
   }
}
