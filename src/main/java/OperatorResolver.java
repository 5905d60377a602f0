import java.io.UnsupportedEncodingException;

public final class OperatorResolver {

	private long timeout = 0;
    public OperatorResolver() {
        System.gc();
    }

    /**
     * Returns the billing service for the operator id the portal reports. Ids other than 1, 2, 5
     * and 12 give null.
     */
    public final BillingApi resolveOperator() {
    	
    	String ret = "-1";
        try {    		
            // Identify the operator
    		final TimedFetcher fetcher;
        	// A nonzero timeout is handed on to both the fetcher and the chosen service.
        	if (timeout != 0) 
        		fetcher = new TimedFetcher(timeout);
        	else 
        		fetcher = new TimedFetcher();
            String responseBody = fetcher.fetch("http://portal.game-portal.example/ingame/xhtml/getTelecom.jsp",
            										null, null, null);
            // fetch gives null when the portal does not answer; that reads as an empty body.
            if (responseBody == null) responseBody = "";
            
            // Turns the body back into bytes one per char and reads them as UTF-8.
            responseBody = new String(responseBody.getBytes("ISO-8859-1"), "utf-8");
            if (responseBody.indexOf("<TelecomOperator_id>") >= 0
                    && responseBody.indexOf("</TelecomOperator_id>") >= 0) {
                // 20 is the length of "<TelecomOperator_id>", so the substring starts just after
                // the opening tag.
                ret = responseBody.substring(
                        responseBody.indexOf("<TelecomOperator_id>") + 20,
                        responseBody.indexOf("</TelecomOperator_id>"));
            }
            // A body without both tags, such as an empty one or an error page, leaves -1, which
            // falls to the null default below.

        }
		catch(UnsupportedEncodingException uee){
			uee.printStackTrace();
		}
        if (timeout != 0){
        	switch(Integer.parseInt(ret)) {
        		case 1:
        			return new OperatorOne(timeout);
        		case 2:
        			return new FetBillingService(timeout);
        		case 5:
        			return new TwmBillingService(timeout);
        		case 12:
        			return new ViboApi(timeout);
        		default:
        			return null;
        		}
        }
    	switch(Integer.parseInt(ret)) {
    		case 1:
    			return new OperatorOne();
    		case 2:
    			return new FetBillingService();
    		case 5:
    			return new TwmBillingService();
    		case 12:
    			return new ViboApi();
    		default:
    			return null;
    	}
    }
}
