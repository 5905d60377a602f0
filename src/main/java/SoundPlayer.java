/*
 * Wraps one MMAPI Player for a bundled sound resource. It loads the sound from the class path,
 * then realizes and prefetches it so play can start quickly, and it offers play, stop, loop and
 * volume controls. The volume and looping fields keep the last accepted settings so load can apply
 * them again to a new clip. Each method checks for a missing player, so an instance whose sound
 * failed to load, or one made with the empty constructor, just stays silent. A static helper
 * reports whether a record store named "RMS" exists.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class SoundPlayer {
    private InputStream is;
    private Player player;
    private Player playerLoad;
    private VolumeControl volumeControl;
    private short volume = 0;
    private boolean looping = false;

    /**
     *	get the sound stream from the resources
     *	Loading Sound into the device memory
     */
    public SoundPlayer(String filename, String type) {
	// For the tone-sequence type the constructor returns at once and creates no player.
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
	// player is assigned whatever happened above, so a failed realize or prefetch still leaves the
	// created player in place.
	player = playerLoad;
	// A sound that could not be loaded leaves no player, and the clip stays silent.
	if (player != null)
	    volumeControl = (VolumeControl)player.getControl(
		"VolumeControl");
    }

    /**
     *	close the current player and load another sound
     */
    public final void load( String filename, String type )
    {
	try {
	    // The old player is stopped and closed only if it is not already closed, so load also
	    // works after close.
	    if ((player != null) && (player.getState() != Player.CLOSED))
	    {
		player.stop();
		if (is != null)
		{
		    is.close();
		    is = null;
		}
		player.close();
	    }
	    player = null;
	    playerLoad = null;
	    volumeControl = null;
	    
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
	// The stored volume and loop setting are applied again only after player is assigned, because
	// both setters do nothing without a player.
	player = playerLoad;
	if (player != null)
	    volumeControl = (VolumeControl)player.getControl(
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
		    // A clip that is already started is left alone, so repeated calls do not restart it.
		    // time is only printed on failure, and the method returns true even when there is no
		    // player.
		    if ((player != null) && (player.getState() != Player.STARTED))
			player.start();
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
	if (player != null)
	{
	    try {
		player.stop();
		// Tone sequences are stopped but not rewound; other clips go back to time zero so the next
		// play starts from the beginning.
		if (!player.getContentType().equals("audio/x-tone-seq"))
		{
		    player.setMediaTime(0);
		}
	    } catch (MediaException e) {
		System.out.println("Stopping media files failed !");
	    }
	    // true means a player existed, not that stopping worked.
	    return true;
	}
	return false;
    }
    
    /**
     *  close the player and release the resources allocated for the sound loaded into memory
     */
    public final boolean close()
    {
			// Returns false only when stopping or closing throws MediaException. With no player,
			// an already closed player, or an error closing the stream, it returns true.
			if ( ( player != null ) && (player.getState() != Player.CLOSED) ) {
		    try {
			player.stop();
			player.close();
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

	// The flag is kept even without a player so load can apply it to the next clip.
	looping = newStat;
		if (player != null)
		{
			if (!player.getContentType().equals("audio/x-tone-seq"))
			{
			    // setLoopCount throws IllegalStateException on a started player, so a playing clip
			    // is stopped and rewound first and is not restarted afterwards. -1 loops forever
			    // and 1 plays once.
			    if (player.getState() != Player.STARTED)
			    {
				if (looping)
				    player.setLoopCount(-1);
				else
				    player.setLoopCount(1);
			    } else {
				try {
				    player.stop();
				    player.setMediaTime(0);
				} catch (MediaException e) {
				    System.out.println("Stopping media files failed !");
				}
				if (looping)
				    player.setLoopCount(-1);
				else
				    player.setLoopCount(1);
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
	// Only 0 to 100 inclusive is accepted. A value such as 150, a missing player or a tone
	// sequence returns false and leaves the stored volume unchanged, so load applies the previous
	// value.
	if ((player != null) && (!player.getContentType().equals("audio/x-tone-seq")) &&
	    (vol >= 0) && (vol <= 100) )
	{
	    volume = (short) vol;
	    if (volumeControl != null)
	    {
		volumeControl.setLevel(volume);
		return true;
	    } else {
		// The control is fetched here if the constructor or load did not get one.
		volumeControl = (VolumeControl)player.getControl(
		    "VolumeControl");
		volumeControl.setLevel(volume);
		return true;
	    }
	} else {
	    return false;
	}
    }

    public SoundPlayer(){}

    public static boolean hasRecordStore()
    {
	// listRecordStores returns null when the suite owns no record stores; otherwise each name is
	// compared exactly with "RMS".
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
