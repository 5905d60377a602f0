import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements CommandListener
{
    public static FrameTimer gameCanvas  = null;      
    public static GameMIDlet instance    = null;
    private Display display;

    public GameMIDlet()
    {
        instance = this;
    }

    /** 애플리케이션이 시작될 때 MIDP 애플리케이션 환경은 startApp메소드를 호출하는데, 
     * 애플리케이션이 처음 시작될 때와 재시작 될 때 모두 호출된다. */
    public void startApp()
    {
        // gameCanvas가 null일 경우에만 초기화 하게 해야함
        if(gameCanvas == null)
        {
            display = Display.getDisplay(this);
            gameCanvas = new FrameTimer(display);

            Thread t = new Thread(gameCanvas);
            t.start() ;
        }
    }


    // 애플리케이션이 일시 정지되어야 할 때(예. 전화를 수신했을 때) 애플리케이션 환경은 pauseApp 메소드를 불러옴
    public void pauseApp()
    {}

    /**
     * This is called when MIDlet is doing a shutdown
     * @see MIDlet#destroyApp
     */
    public void destroyApp(boolean unconditional)
    {}

    /**
     * This is called when one of MIDlet's commands is selected
     * @see MIDlet#destroyApp
     */
    public void commandAction(Command command, Displayable s)
    {
        if (command.getCommandType() == Command.EXIT)
        {
            this.destroyApp(true);
            this.notifyDestroyed();
        }
    }


}
