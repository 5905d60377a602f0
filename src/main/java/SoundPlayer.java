import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class SoundPlayer {
    private InputStream is;
    private Player p;
    private Player playerLoad;
    private VolumeControl vc;
    private short volume = 0;
    private boolean looping = false;

    /**
     *	get the sound stream from the resources
     *	Loading Sound into the device memory
     */
    public SoundPlayer(String filename, String type) {
	if (type == "audio/x-tone-seq") {
	    System.out.println("SoundObj Error !!");
	    return;
	}
	try {
	    is = getClass().getResourceAsStream(filename);
	    playerLoad = Manager.createPlayer(is,type);
	    playerLoad.realize();
	    playerLoad.prefetch();
	}catch (IOException e)
        {
	    System.out.println("Loading Media files failed ! I/O");
	}catch (MediaException e)
        {
	    System.out.println("Loading Media files failed ! mediaError "+filename+ "," +type);
	    
	}catch (Exception e)
        {
	    e.printStackTrace();
	}
	p = playerLoad;
	// A sound that could not be loaded leaves no player, and the clip stays silent.
	if (p != null)
	    vc = (VolumeControl)((Controllable)p).getControl(
		"VolumeControl");
    }

    /**
     *	close the current player and load another sound
     */
    public final void load( String filename, String type )
    {
	try {
	    if ((p != null) && (p.getState() != Player.CLOSED))
	    {
		p.stop();
		if (is != null)
		{
		    is.close();
		    is = null;
		}
		p.close();
	    }
	    p = null;
	    playerLoad = null;
	    vc = null;
	    
	    is = getClass().getResourceAsStream(filename);
	    playerLoad = Manager.createPlayer(is,type);
	    playerLoad.getState();
	    playerLoad.realize();
	    playerLoad.prefetch();
	} catch (IOException e) {
        e.printStackTrace();
		System.err.println("Loading Media files failed ! I/O");
	    
	} catch (MediaException e) {
        e.printStackTrace();
		System.err.println("Loading Media files failed ! mediaError");
	    
	} catch (Exception ex) {
        ex.printStackTrace();
	}
	p = playerLoad;
	if (p != null)
	    vc = (VolumeControl)((Controllable)p).getControl(
		"VolumeControl");
	setVolume(volume);
	setLooping(looping);
	System.gc();
    }
    
    /**
     *	play the sound clip
     */
    public final boolean play(int time)
    {
		try {
		    if ((p != null) && (p.getState() != Player.STARTED))
			p.start();
		} catch (MediaException e) {
		    System.out.println("Playing media files failed !"+time);
		}
		return true;
    }

    /**
     *	stop the sound clip immediately
     */
    public final boolean stop()
    {
	if (p != null)
	{
	    try {
		p.stop();
		if (!p.getContentType().equals("audio/x-tone-seq"))
		{
		    p.setMediaTime(0);
		}
	    } catch (MediaException e) {
		System.out.println("Stopping media files failed !");
	    }
	    return true;
	}
	return false;
    }
    
    /**
     *  close the player and release the resources allocated for the sound loaded into memory
     */
    public final boolean close()
    {
			if ( ( p != null ) && (p.getState() != Player.CLOSED) ) {
		    try {
			p.stop();
			p.close();
			if (is != null)
			    is.close();
		    } catch (MediaException e) {
			System.out.println("Stopping media files failed !");
			return false;
		    }catch (IOException e) {
			System.out.println("Loading Media files failed !");
		    }
	    }
	    return true;
    }
    
    /**
     *	set the sound to Loop or not
     *  @param newStat TRUE to loop
     *         FALSE to non-loop
     */
    public final void setLooping(boolean newStat) {

	looping = newStat;
		if (p != null)
		{
			if (!p.getContentType().equals("audio/x-tone-seq"))
			{
			    if (p.getState() != Player.STARTED)
			    {
				if (looping)
				    p.setLoopCount(-1);
				else
				    p.setLoopCount(1);
			    } else {
				try {
				    p.stop();
				    p.setMediaTime(0);
				} catch (MediaException e) {
				    System.out.println("Stopping media files failed !");
				}
				if (looping)
				    p.setLoopCount(-1);
				else
				    p.setLoopCount(1);
			    }
			}
		}
    }

    /**
     *  set the volume of this sound clip
     *  @param vol the target volume to be set.
     *         0~100
     */
    public final boolean setVolume(int vol )
    {
	if ((p != null) && (!p.getContentType().equals("audio/x-tone-seq")) &&
	    (vol >= 0) && (vol <= 100) )
	{
	    volume = (short) vol;
	    if (vc != null)
	    {
		vc.setLevel(volume);
		return true;
	    } else {
		vc = (VolumeControl)((Controllable)p).getControl(
		    "VolumeControl");
		vc.setLevel(volume);
		return true;
	    }
	} else {
	    return false;
	}
    }

    public SoundPlayer(){}

    public static boolean hasRecordStore()
    {
	String[] stores = RecordStore.listRecordStores( );
	if(stores == null) return false;
	for(int i=0; i<stores.length; i++) {
	    if(stores[i].equals("RMS")) {
		return true;
	    }
	}
	return false;
    }

}
