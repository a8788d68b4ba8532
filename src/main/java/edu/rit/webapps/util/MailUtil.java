package edu.rit.webapps.util;

import edu.rit.webapps.api.ApplicationConstants;
import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.mail.AbstractEmailMessage;
import edu.rit.webapps.mail.EmailAttachment;
import edu.rit.webapps.mail.EmailMessage;
import edu.rit.webapps.mail.TextEmailMessage;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Utility Object to facilitate Email based communication for an application.
 * */
public class MailUtil {
    
    /** 
     * Mail properties with their default values
     */
    public enum MailProperty
    {
        /**
         * Each constant pairs a JavaMail property key with the value used when the application
         * configuration gives none.
         */
        SmtpServer                ("mail.smtp.host","smtp.mail.example"),
        DebugMode                 ("mail.debug",    "false"),
        AttachmentMimeType        ("mail.mimeType.attachment","application/x-any");
        
        private String name;
        private String defaultValue;
        
        private MailProperty(String initName, String initValue)
        {
            name = initName;
            defaultValue = initValue;
        }
        
        public String getName(){return name;}
        public String getDefaultValue(){return defaultValue;}
       
        /** 
         * Returns the set of Mail Properties that should be associated 
         * with any Mail Session or Email Message
         * @return
         */
        public static Properties getAll()
        {
            // A new Properties object is built on every call, so a caller may change the result
            // without affecting later messages.
            Properties properties = new Properties();
            
            for(MailProperty property : values())
            {
                String  name = property.getName();
                Object value = ApplicationConstants.getValue(name);
                       
                // Configured values are cast to String, so they must be Strings. Null or empty
                // values fall back to the enum default, so every constant always yields a
                // property.
                if(value == null || DataValidator.isEmpty((String)value))
                {
                    /* 
                     * use default value supplied by property
                     */
                    properties.setProperty(name,property.getDefaultValue());
                }
                else
                {
                    properties.setProperty(name,value.toString());
                }
            }
            
            return properties;
        }
    }

    private static ContextLogger logger = new ContextLogger(MailUtil.class);

    /**
     * Utility method to send mail.
     * Constructs a {@link Properties} object with 
     * "mail.smtp.host" set to param "mailHost" and "mail.debug" set to "true". 
     * The supplied parameters are used to construct a {@link MimeMessage} which 
     * is sent using {@link Transport}, please use {@link #sendMessage(java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     * } for similar functionality
     */
    public static void sendMail(String subject, String toAddress, String fromAddress, String message, String mailHost) {
        Properties props = new Properties();
        // set the host name
        props.put("mail.smtp.host", mailHost);
        props.put("mail.debug","true");

        // Any failure, including an unparsable address, is logged at info level and swallowed. The
        // caller gets no sign that the mail was not sent.
        try {
            // Get the default Session
            Session session = Session.getInstance(props, null);

            // Define the Message
            Message msg = new MimeMessage(session);

            // Set who it's from
            msg.setFrom(new InternetAddress(fromAddress));
            // Set who it's going to
            msg.setRecipient( Message.RecipientType.TO,
                                new InternetAddress(toAddress));
             // Set the subject
            msg.setSubject(subject);
             // Set the sent date
            msg.setSentDate(new Date());
            // Set the message body
           msg.setContent(message, "text/plain");

            // send the message
            Transport.send(msg);
        }catch(Exception e) {
            logger.info("A problem occured while sending Mail ");
            logger.info("MessagingException: "+ e.toString());
        }
    }

    /**
     * Utility method to send mail.
     * Constructs a {@link Properties} object with "mail.smtp.host" 
     * set to param "mailHost" and "mail.debug" set to "true". The supplied 
     * parameters are used to construct a {@link MimeMessage} which is sent using 
     * {@link Transport}, please use {@link #sendMessage(java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     * } or {@link #sendMessage(edu.rit.webapps.mail.EmailMessage)
     * } for similar functionality
     */
    public static void sendHTMLMail(String subject, String toAddress,String ccAddress,String bccAddress, 
                                    String fromAddress, String message, String mailHost, Hashtable imageFileMap, String messageId) throws Exception{
        Properties props = new Properties();
        // set the host name
        props.put("mail.smtp.host", mailHost);                         
        props.put("mail.debug","true");
        logger.info("mailhost " + mailHost);
        props.list(System.out);

        try {
            // Create a new Session
            Session session = Session.getInstance(props, null);            
            session.setDebug(true);
            props.list(System.out);
            // Define the Message
            Message msg = new MimeMessage(session);
            // The custom header is added only when a message id is given.
            if (messageId != null) {
                msg.addHeader("X-RIT-MC-MESSAGEID", messageId);
            }
            // Set who it's from
            msg.setFrom(new InternetAddress(fromAddress));
            // Set who it's going to
            msg.setRecipient( Message.RecipientType.TO,
                                new InternetAddress(toAddress));
            // setRecipient replaces rather than adds, so at most one CC and one BCC address are
            // used. Each must parse as a single address.
            if (ccAddress != null) {
                msg.setRecipient(Message.RecipientType.CC, new InternetAddress(ccAddress));
            }
            if (bccAddress != null) {
                msg.setRecipient(Message.RecipientType.BCC, new InternetAddress(bccAddress));                
            }
            // Set the subject
            msg.setSubject(subject);
            // Set the sent date
            msg.setSentDate(new Date());
            // Set the message body
            BodyPart messageBodyPart =  new MimeBodyPart();
            messageBodyPart.setContent(message, "text/html");
            // A "related" multipart lets the HTML refer to the images below as "cid:" URLs. The
            // HTML part is added first because the first part of a related multipart is its root.
            Multipart multipart = new MimeMultipart("related");
            multipart.addBodyPart(messageBodyPart);
            // Keys must be Strings and values Files. Any other type throws ClassCastException,
            // which the catch below turns into "Mail Error".
            if (imageFileMap != null) {
                Enumeration keys = imageFileMap.keys();
                while (keys.hasMoreElements()) {
                    String cid = (String)keys.nextElement();
                    File imageFile = (File)imageFileMap.get(cid);
                    // FileDataSource reads the file only when the message is written, so each file
                    // must still exist when Transport.send runs.
                    DataSource fds = new FileDataSource(imageFile);
                    messageBodyPart = new MimeBodyPart();
                    messageBodyPart.setDataHandler(new DataHandler(fds));
                    messageBodyPart.setHeader("Content-ID", "<"+cid+">");
                    multipart.addBodyPart(messageBodyPart);
                }
            }
            msg.setContent(multipart);
            // send the message
            Transport.send(msg);
        }catch(Exception e) {
            logger.info("A problem occured while sending Mail ");
            logger.info("MessagingException: "+ e.toString());
            e.printStackTrace();
            // Callers get only the fixed message "Mail Error". The original exception is logged
            // and printed but not attached as the cause.
            throw new Exception("Mail Error");
        }
    }
    /**
     * Utility method to send mail.
     * Constructs a {@link Properties} object with "mail.smtp.host" 
     * set to param "mailHost" and "mail.debug" set to "true". The supplied 
     * parameters are used to construct a {@link MimeMessage} which
     * is sent using {@link Transport}, please use {@link #sendMessage(java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     * } or {@link #sendMessage(edu.rit.webapps.mail.EmailMessage)
     * } for similar functionality
     */
    public static void sendMail(String subject, String toAddress, String fromAddress, String message, String mailHost, String contentType) {
        Properties props = new Properties();
        // set the host name
        props.put("mail.smtp.host", mailHost);                                   
        props.put("mail.debug","true");

        // contentType is used as the body's MIME type, e.g. "text/html". As with the plain
        // overload, failures are logged and swallowed.
        try {
            // Get the default Session
            Session session = Session.getInstance(props, null);

            // Define the Message
            Message msg = new MimeMessage(session);

            // Set who it's from
            msg.setFrom(new InternetAddress(fromAddress));
            // Set who it's going to
            msg.setRecipient( Message.RecipientType.TO,
                                new InternetAddress(toAddress));
             // Set the subject
            msg.setSubject(subject);
             // Set the sent date
            msg.setSentDate(new Date());
            // Set the message body
           msg.setContent(message, contentType);

            // send the message
            Transport.send(msg);
        }catch(Exception e) {
            logger.info("A problem occured while sending Mail ");
            logger.info("MessagingException: "+ e.toString());
        }
    }

    /**
     * Utility method to send mail.
     * Constructs a {@link Properties} object with "mail.smtp.host" 
     * set to "smtp.mail.example" and "mail.debug" set to "false".
     * The supplied parameters are used to construct a {@link MimeMessage} which
     * is sent using  {@link Transport}
     */
    public static int sendMail(
                               String subject,
                               List<String> toAddress, 
                               List<String> toCc,
                               List<String> toBcc,
                               String fromAddress, 
                               String emailText)
        throws Exception{
        // Host and debug flag are fixed here rather than read through MailProperty, so configured
        // values do not apply to this method.
        int returnVal = 0;
        Iterator<String> addrItr = null;
        Properties props = new Properties();
       
        // set additional properties
        props.setProperty("mail.smtp.host", "smtp.mail.example");                                   
        props.setProperty("mail.debug", "false");

        try {
            Message msg = new MimeMessage(Session.getInstance(props));
            msg.setFrom(new InternetAddress(fromAddress));
            
            /* Add TO recepients */
            addrItr = toAddress.iterator();
            // toAddress must not be null, while toCc and toBcc may be. addRecipient appends, so
            // every listed address is added, and one invalid address fails the whole send.
            while(addrItr.hasNext()){
                msg.addRecipient(Message.RecipientType.TO,
                                new InternetAddress(addrItr.next() ));
            }
            
            /* Add CC recepients */
            if(toCc != null ){
                addrItr = toCc.iterator();
                while(addrItr.hasNext()){
                    msg.addRecipient(Message.RecipientType.CC,
                                    new InternetAddress(addrItr.next() ));
                }
            }
            
            /* Add BCC recepients */
            if(toBcc != null){
                addrItr = toBcc.iterator();
                while(addrItr.hasNext()){
                    msg.addRecipient(Message.RecipientType.BCC,
                                    new InternetAddress(addrItr.next()));
                }
            }

            // Set the subject
            msg.setSubject(subject);
            // setText sends the body as text/plain.
            msg.setText(emailText);

            // send the message
            Transport.send(msg);
            // 1 is returned only on success. On failure the exception is rethrown after logging,
            // so no other value reaches the caller.
            returnVal = 1;
        }catch(Exception e) {
            logger.info("A problem occured while sending Mail ");
            logger.info("MessagingException: "+ e.toString());
            e.printStackTrace();
            returnVal = -1;
            throw e;
        }
        return returnVal;
    }
    
    
    /**************************
     * The following methods are designed to supersede previous methods 
     */
    
    /**
     * Sends a {@link Message}, catches any exceptions that may occur
     * 
     * @param message the {@link Message} to be sent
     * @return if the message was successfully sent
     */
    public static boolean sendMessage(Message message)
    {
        boolean success = false;

        /*
         * send the message
         */
        try
        {
            // A null message, as returned by createMessage on failure, also ends up in the catch
            // below, so the result is false rather than an exception.
            Transport.send(message);
            
            // we've come this far, so we must have sent the email successfully
            success = true;
        }
        catch(Exception e)
        {
            logger.error("error while sending e-mail", e);
        }
        
        return success;
    }
    
    /**
     * Handles an {@link EmailMessage}, catches any exceptions that may occur
     * 
     * @param email the {@link EmailMessage} to be handled
     * @return if the message was successfully sent
     */
    public static boolean sendMessage(EmailMessage email)
    {   
        // createMessage returns null when building fails. That null reaches the catch in
        // sendMessage(Message) and yields false.
        return sendMessage(createMessage(email));
    }
    
    /**
     * Handles a {@link TextEmailMessage}, catches any exceptions that may occur
     * 
     * @param from the sender of the TextEmailMessage ()
     * @param to the receiver(s) of the TextEmailMessage
     * @param subject the subject of the TextEmailMessage
     * @param message the message text of the TextEmailMessage
     * @return if the message was successfully sent
     */
    public static boolean sendMessage(String from, String to, String subject, String message)
    {   
        return sendMessage(new TextEmailMessage(from, to, subject, message));
    }
    
    /**
     * Handles a {@link TextEmailMessage}, catches any exceptions that may occur
     * 
     * @param from the sender of the TextEmailMessage ()
     * @param to the receiver(s) of the TextEmailMessage
     * @param cc the receiver(s) to carbon copy the TextEmailMessage to
     * @param bcc the receiver(s) to blind carbon copy the TextEmailMessage to
     * @param subject the subject of the TextEmailMessage
     * @param message the message text of the TextEmailMessage
     * @return if the message was successfully sent
     */
    public static boolean sendMessage(String from, String to, String cc, String bcc, String subject, String message)
    {   
        return sendMessage(new TextEmailMessage(from, to, cc, bcc, subject, message));
    }
    
    /**
     * Handles a {@link TextEmailMessage}, catches any exceptions that may occur
     * 
     * @param from the sender of the TextEmailMessage ()
     * @param to the receiver(s) of the TextEmailMessage
     * @param cc the receiver(s) to carbon copy the TextEmailMessage to
     * @param bcc the receiver(s) to blind carbon copy the TextEmailMessage to
     * @param subject the subject of the TextEmailMessage
     * @param message the message text of the TextEmailMessage
     * @param attachments the {@link EmailAttachment} objects associated with the e-mail message
     * @return if the message was successfully sent
     */
    public static boolean sendMessage(String from, String to, String cc, String bcc, String subject, String message, List<EmailAttachment> attachments)
    {
        AbstractEmailMessage mail = new TextEmailMessage(from, to, cc, bcc, subject, message);
        // Attachments become extra body parts placed after the text when the message is built.
        mail.addAttachments(attachments);
        return sendMessage(mail);
    }
    
    /** 
     * Returns a ready to send {@link Message} using the supplied
     * {@link EmailMessage}
     * 
     * @param email
     * @return the message, or null if it could not be built
     */
    public static Message createMessage(EmailMessage email)
    {
        Message message = null;
    
        try
        {   
            /* 
             * Use the configured mail properties, falling back to defaults
             */
            message = new MimeMessage(Session.getInstance(MailProperty.getAll()));
            
            // Unparsable addresses are dropped with a warning instead of failing the message. Each
            // line must be non-null, since splitting a null line throws and the whole message
            // comes back as null.
            InternetAddress[] to  =  getInternetAddressesFromAddressLine(email.getTo());
            InternetAddress[] cc  =  getInternetAddressesFromAddressLine(email.getCc());
            InternetAddress[] bcc =  getInternetAddressesFromAddressLine(email.getBcc());
            
            message.setFrom(new InternetAddress(email.getFrom()));
            message.setRecipients(Message.RecipientType.TO, to);
            
            // CC and BCC are set only when at least one address survived parsing.
            if(cc.length > 0)
                message.setRecipients(Message.RecipientType.CC, cc);
     
            if(bcc.length > 0)
                message.setRecipients(Message.RecipientType.BCC, bcc);
                       
            message.setSubject(email.getSubject());
            
            // The default subtype is "mixed". Parts keep insertion order: text, then attachments,
            // then images.
            Multipart body = new MimeMultipart();
               
            /*
             * Add message text to body parts
             */
            MimeBodyPart messageText = new MimeBodyPart();
            // getTextFormat supplies the MIME type of the body text.
            messageText.setContent(email.getText(),email.getTextFormat());
            
            body.addBodyPart(messageText);
            
            /*
             * Add Attachments to body parts of parts
             */
            if(email.hasAttachments())
            {
                List<EmailAttachment>  attachments = email.getAttachments();
                for(EmailAttachment attachment : attachments){
                    // createAttachment never returns null. A failing attachment is logged there
                    // and still added as a part, so it does not stop the message.
                    body.addBodyPart(createAttachment(attachment));
                }
            }
            
            /*
             * Add embedded images, each referenced by its Content-ID
             */
            if(email.hasImages())
            {
                for(Map.Entry<String, File> image : email.getImages().entrySet()){
                    MimeBodyPart imagePart = new MimeBodyPart();
                    imagePart.setDataHandler(new DataHandler(new FileDataSource(image.getValue())));
                    // The key is wrapped in angle brackets to form the Content-ID, so key "logo"
                    // is referenced from HTML text as "cid:logo".
                    imagePart.setHeader("Content-ID", "<"+image.getKey()+">");
                    body.addBodyPart(imagePart);
                }
            }
            
            message.setContent(body);
            // The sent date records when the message was built, not when Transport.send runs.
            message.setSentDate(new Date());
        }
        catch(Exception e)
        {
            logger.error("unable to create message",e);
            message = null;
        }
        return message;
    }
    
    /**
     * Creates a {@link MimeBodyPart} to be included as a message attachment
     * 
     * @param attachment the EmailAttachment object to create part for
     * @return the MimeBodyPart object
     */
    protected static MimeBodyPart createAttachment(EmailAttachment attachment)
    {
        // Always returns a part. If reading the data source or setting the name fails, the part
        // lacks whatever was not yet set.
        MimeBodyPart mimeAttachment = new MimeBodyPart();
        
        try
        {
            DataSource data = attachment.getDataSource();
            mimeAttachment.setDataHandler(new DataHandler(data));
            mimeAttachment.setFileName(attachment.getName());
        }
        catch(Exception e)
        {
            logger.error("unable to create attachment",e);
        }
        
        return mimeAttachment;
    }
    
    /**
     * A method to convert a string into a list of address
     * @param addressLine
     * @return
     */
    public static List<String> getAddressesFromAddressLine(String addressLine)
    {   
        // Splits on each single comma, semicolon or whitespace character, so runs of separators
        // give empty tokens that are dropped below. Addresses therefore cannot contain spaces, and
        // a null line throws NullPointerException.
        String[] addresses      = addressLine.split("[,;\\s]");
        List<String> recipientList = new Vector<String>(); 
        
        for(int i = 0; i < addresses.length; i++)
        {
            String address = addresses[i];
            
            if( address != null && !address.equals("") && !recipientList.contains(address))
            {
                recipientList.add(address);
            }
        }
        
        return recipientList;
    }
    
    
    /**
     * Never returns null. An empty line gives an empty array, and entries InternetAddress rejects
     * are logged and left out.
     */
    public static InternetAddress[] getInternetAddressesFromAddressLine(String addressLine)
    {
        List<InternetAddress> addresses = new Vector<InternetAddress>();
        
        List<String> recipientList = getAddressesFromAddressLine(addressLine);
        
        if(recipientList != null && !recipientList.isEmpty())
        {
            for(String recipient : recipientList)
            {
                try
                {
                    addresses.add(new InternetAddress(recipient));
                }
                catch(AddressException ae)
                {
                    logger.warn("unable to convert recipient to address",ae);
                }
            }
        }
        
        return addresses.toArray(new InternetAddress[addresses.size()]);
    }
    
}
