public class Application extends javax.microedition.midlet.MIDlet  implements Runnable, javax.microedition.lcdui.CommandListener
{
	static private int gcCounter=0;
	static public Application app;
	static public GameScreen screen;
	static public volatile boolean exiting;
	static public boolean paused;
	static public boolean ready;
	static public boolean started;
	static public int frameRate;

	public Application()
	{	
		// set up the main canvas
		app = this;
		exiting = false;
		ready = false;
		started = false;
		
		screen=new GameScreen();
		screen.init();
	}

	
	public void startApp()
	{
		// control to the UI canvas 
		if ( !started )
		{
			// startApp runs again on every resume after pauseApp, so this flag keeps a second
			// frame thread from starting.
			started = true;
			GameScreen.shown = true;
			javax.microedition.lcdui.Display.getDisplay(this).setCurrent(screen);
			new Thread(this).start();
		}
		
		if ( GameScreen.shown )
			screen.showNotify();
	}


	public void pauseApp()
	{
		if ( GameScreen.shown ) screen.hideNotify();
	}


	public void destroyApp(boolean unconditional)
	{
		// clean up and save variable when main canvas is running
		if ( GameScreen.shown ) BaseClass.saveData(); 
		
		exiting=true;
	}

	public void run()
  {
    // framerate seting         
    frameRate=10;

    long deadline = System.currentTimeMillis();
    boolean yieldTryDone = false;
    
    while( !exiting )
    {
      // System.gc runs on every fourth pass of the loop.
      gcCounter++;
      if ( gcCounter>=4 )
      {
        gcCounter=0;
        System.gc();
      }

      //ticking on main canvas
      try {  screen.turn(); }
      catch (Exception e ){ }

      yieldTryDone=false;
      
      // wait for the rest of the current frame slot
      if ( !exiting && frameRate>0 )
      {
        // Yields only while the clock is inside the slot that starts at deadline. With frameRate
        // 10 the slot is 100 ms, and a deadline still in the future skips the wait.
        for ( ; deadline <= System.currentTimeMillis() && deadline+1000/frameRate > System.currentTimeMillis(); )
        {
          Thread.yield();
          yieldTryDone=true;
        }
      }
      
      // After a wait the deadline moves on by exactly one slot. Otherwise it restarts at now, so a
      // late frame causes no burst of catch-up frames.
      if ( yieldTryDone )
      {
        deadline += 1000 / frameRate;
      }
      else
      {
        deadline = System.currentTimeMillis();
      }

      Thread.yield();
      // Sleeps 20 ms on every pass, whether or not it waited.
      try{ Thread.sleep(20); } catch ( Exception e ) { }
    }
    
    //a clean up process
    BaseClass.saveData();
    this.notifyDestroyed();
  }  

	// not used by this MIDlet
	public void commandAction(javax.microedition.lcdui.Command command, javax.microedition.lcdui.Displayable displayable)
	{		
	}
}
