/*
 * Requests session, purchase and billing data from a game server over HTTP through TimedFetcher,
 * and pulls values out of the text replies by searching for tag strings. Each public method opens
 * its own fetcher, using the configured timeout when it is nonzero and the fetcher's default
 * otherwise, and re-decodes every reply from ISO-8859-1 bytes as UTF-8 before parsing it. Only
 * UnsupportedEncodingException is caught; it is printed and the method returns whatever it had set
 * by then, which is null in most cases.
 */
import java.io.UnsupportedEncodingException;

/**
 *  Vibo서버와 통신하여 인증정보를 받는 클래스
 */
public final class ViboApi implements BillingApi
{
    /**
     * 0 means no explicit timeout, so every method then builds TimedFetcher with its no-argument
     * constructor.
     */
    private long timeout = 0;

    public ViboApi()
    {
        System.gc();
    }
    

    public ViboApi( long timeout )
    {
        this.timeout = timeout;
        System.gc();
    }

    
    /**
     *  서버에서 vibo uid 값을 받아오는 함수.
     */
    public final String[] fetchSession()
    {
        String[] code = null;
        String str   = "";
        TimedFetcher fetcherVibo = null;     
        
        try
        {
            if( timeout != 0 )
                fetcherVibo = new TimedFetcher( timeout );
            else
                fetcherVibo = new TimedFetcher();
    
            str = fetcherVibo.fetch( "http://games.example/xhtml/getViboUid.jsp", null, null, null);
            // ISO-8859-1로 받은 바이트를 UTF-8로 다시 해석
            str = new String( str.getBytes("ISO-8859-1"), "utf-8" );
            
           // An empty reply, or one without the opening ViboUid tag, gives null.
           if( !str.equals("") )
            {
                String uid = "";

                //-- >> vibo uid파싱 
                if( str.indexOf("<ViboUid>") > -1 )
                {
                    // The uid is the text between the opening tag, 9 characters long, and the
                    // first closing tag; the returned array pairs it with the fixed code "12" in
                    // slot 0.
                    uid =  str.substring( str.indexOf("<ViboUid>") + 9 , str.indexOf("</ViboUid>") );
                    code = new String[ 2 ];
                    code[0] = "12";
                    code[1] = uid;
                }    
                else
                {
                    code = null;
                }
               
            }
            else
            {
                code = null;
            }
            
        }
        catch( UnsupportedEncodingException uee )
        {
            uee.printStackTrace() ;
        }
         return code;
        
    }
    
    
    
    /**
     *  game_item_id, op_id, vibo uid 정보를 utl로  넘겨 결제 페이지로 이동시키기위한 흐름 구현.
     */
    public final String sendPurchase( String itemId, String opId,  String uid  ) 
    {
        TimedFetcher fetcher = null;     
        String finalStr = null;  
        
        try
        {
             // Parameters are joined into the query as given, together with the device user agent
             // and is_sms_billing=0.
             String url = 
                   "http://games.example/xhtml/index.jsp?" +
                   "uid="+ uid + "&game_item_id=" + itemId + "&op_id=" + opId + "&is_sms_billing=0" +
                   "&ua=" + DeviceInfo.getUserAgent();
                                 
            if( timeout != 0 )
                fetcher = new TimedFetcher( timeout );
            else
                fetcher = new TimedFetcher();
            
            
            String response= fetcher.fetch( url, null, null, null );

            // ISO-8859-1로 받은 바이트를 UTF-8로 다시 해석
            response = new String(response.getBytes("ISO-8859-1"), "utf-8");
            // finalStr keeps the first reply unless the follow-up request below replaces it.
            finalStr = response;
       
            //==>  parcing objectURI
            String objectURI  = "";
            String installNotifyURI  = "";
            String contid = "";
            String txid  = "";
            
            // Without an objectURI element the first reply is returned unchanged. contid is
            // everything after "?contid=" up to the end of the URI.
            if( response.indexOf("<objectURI>") > -1 )
            {
                //-- >> objectURI 파싱.
                objectURI = response.substring( 
                        response.indexOf("<objectURI>") + 11, 
                        response.indexOf("</objectURI>")
                );

                //-- >> contid파싱.
                contid = objectURI.substring( objectURI.indexOf("?contid=") + 8 , objectURI.length() );
                
                // txid is everything after the first "on=" in installNotifyURI; txid and contid
                // then go to the download-return request, whose decoded reply becomes the result.
                if( response.indexOf("<installNotifyURI>") > -1 )
                {
                    //-- >> installNotifyURI파싱.
                    installNotifyURI = response.substring( 
                            response.indexOf( "<installNotifyURI>" ) + 18, 
                            response.indexOf( "</installNotifyURI>" )                         
                    );
                    
                    //-- >> txid파싱.
                    txid = installNotifyURI.substring( installNotifyURI.indexOf("on=") + 3 , installNotifyURI.length() );
                    
                    url = 
                        "http://downloads.example/d/ingame/xhtml/download_return.jsp?" +
                        "acode=672&txid=" + txid + 
                        "&contid=" + contid;
               
                    response =  fetcher.fetch( url, null, null, null );	
                    
                   // ISO-8859-1로 받은 바이트를 UTF-8로 다시 해석
                   response = new String(response.getBytes("ISO-8859-1"), "utf-8");
                    
                  finalStr = response;
                }                   
            }    
            
        }
        catch( UnsupportedEncodingException uee )
        {
            uee.printStackTrace() ;
        }
         return finalStr;        
    }

   /**
    *  vibo용 과금 정보 요청.
    */
    public final String fetchSmsTransId()
    {
        TimedFetcher fetcher = null;
        String code = null;
        String url;
        String str   = "";
        // Fixed number passed to the billing queue along with the reply.
        String stp_number = "55123";
        
        
        try
        {
            if( timeout != 0 )
                fetcher = new TimedFetcher( timeout );
            else
                fetcher = new TimedFetcher();            
                
            url = "http://games.example/xhtml/ccnet_get_billing_info.jsp?";
            
            str = fetcher.fetch( url, null, null, null );
            
            // ISO-8859-1로 받은 바이트를 UTF-8로 다시 해석
            str = new String( str.getBytes("ISO-8859-1"), "utf-8" );
            
            // The id is the text after the first '@'; with no '@', indexOf gives -1 and the whole
            // reply is returned.
            code =  str.substring( 
                str.indexOf("@") + 1,
                str.length()
            );    
            
            // The whole decoded reply, not just the id, is passed to a new BillingRequest's
            // pushQueue with stp_number and true.
            BillingRequest br = new BillingRequest();
            br.pushQueue( stp_number, str, true );
            
		            
        }
        catch( UnsupportedEncodingException uee )
        {
            uee.printStackTrace() ;
        }
            
        return code;
    }
    
    
    
    public final String sendSms
    (
        String smsTransId ,
        String gameItemId
    ) 
    {
        TimedFetcher fetcher = null;     
        String finalStr  = null;     
        
        try
        {
         // Uses is_sms_billing=1 with the transaction and item ids; unlike sendPurchase there is
         // no follow-up request, and the decoded reply is returned directly.
         String url =                  
                "http://games.example/xhtml/index.jsp?" +
                "&is_sms_billing=1" +
                "&sms_trans_id=" + smsTransId + 
                "&game_item_id=" + gameItemId + 
                "&ua=" + DeviceInfo.getUserAgent();    

            if( timeout != 0 )
                fetcher = new TimedFetcher( timeout );
            else
                fetcher = new TimedFetcher();
    
    
            String response = fetcher.fetch( url, null, null, null );	
            
            // ISO-8859-1로 받은 바이트를 UTF-8로 다시 해석
            response = new String( response.getBytes("ISO-8859-1"), "utf-8" );
            
            return response;
        }
        catch( UnsupportedEncodingException uee )
        {
            uee.printStackTrace() ;
        }
         // Reached only when decoding fails, so this returns null.
         return finalStr;
        
    }
}
