/*
 * Runs a request on a worker thread with a time limit. fetch stores the request fields and starts
 * an HttpFetchTask, which reads them through the accessors and reports through setResult. fetch
 * then polls every 500 ms until the thread ends or the limit passes.
 */
import java.util.Hashtable;

public final class TimedFetcher
{
  private long   timeoutMs   = 0L;
  private Hashtable params      = null;
  private String url         = null;
  private String result      = null;
  private String body        = null;
  private String method      = null;

  public TimedFetcher()
  {
    // Default limit of 30 seconds.
    this.timeoutMs = 30000L;
    System.gc();
  }

  public TimedFetcher(long timeoutMs)
  {
    this.timeoutMs = timeoutMs;
    System.gc();
  }

  public final String fetch(String url, String body, Hashtable params, String method)
  {
    // A null or empty URL returns the empty string without starting a thread.
    if ((url == null) || (url.equals(""))) return "";
    this.url = url;
    this.params = params;
    this.body = body;
    this.method = method;
    this.result = null;
    try
    {
      Thread thread = new Thread(new HttpFetchTask(this));
      thread.start();
      long waited = 0L;
      while (waited < this.timeoutMs)
        if (thread.isAlive())
        {
          Thread.sleep(500L);
          waited += 500L;
        }
        else
        {
          break;
        }
      // A thread still running after the limit is interrupted and null is returned. The wait
      // counts in 500 ms steps, so a limit of 1200 waits 1500 ms.
      if (thread.isAlive())
      {
        thread.interrupt();
        this.result = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.result = null;
    }
    return this.result;
  }

  /**
   * These accessors let the fetch task read the request and store its result.
   */
  String getUrl()
  {
    return this.url;
  }

  Hashtable getParams()
  {
    return this.params;
  }

  String getMethod()
  {
    return this.method;
  }

  String getBody()
  {
    return this.body;
  }

  void setResult(String value)
  {
    this.result = value;
  }
}
