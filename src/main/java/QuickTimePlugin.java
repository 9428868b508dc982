/*
 * Declares a Plugin subclass whose whole behavior sits in native methods. The class has no fields
 * and no Java logic, so every value it reads or sets lives on the native side. The members fall
 * into a few kinds: playback commands such as Play or Step, Set/Get pairs that each cover one
 * movie or panorama property, read-only queries such as GetDuration or GetTrackCount, and lookups
 * keyed by a track, hotspot, URL index or component. No call checks its arguments in Java; ints,
 * floats, booleans and strings reach the native code unchanged.
 */
import netscape.plugin.Plugin;

public class QuickTimePlugin extends Plugin {

  /**
   * Empty constructor. Any setup belongs to the Plugin superclass or the native side, since
   * nothing here initializes state.
   */
  public QuickTimePlugin() {
  }

  public native void   Play();  
  public native void   Stop();  
  public native void   Rewind(); 
  /**
   * FrameMovement is handed to native code as is; no range is checked on the Java side.
   */
  public native void   Step( int FrameMovement );
  public native void   GoToChapter( String ChapterName );
  public native void   ShowDefaultView(); 
  public native void   GoPreviousNode();   
  /**
   * Sends three plain ints together; which track and message they reach is decided natively.
   */
  public native void   SendSpriteEvent( int TrackID, 
                                        int MessageID, 
                                        int Param );
  /**
   * Rate travels as a float, while the time, volume and duration values in this class are all
   * ints.
   */
  public native void   SetRate( float MovieRate );
  public native float  GetRate();
  public native void   SetTime( int MovieTime );
  public native int    GetTime();
  public native void   SetVolume( int Volume );
  public native int    GetVolume();
  public native void   SetMovieName( String MovieName );
  public native String GetMovieName();
  public native void   SetMovieID( int MovieID );
  public native int    GetMovieID();
  public native void   SetStartTime( int StartTime );
  public native int    GetStartTime();
  public native void   SetEndTime( int EndTime );
  public native int    GetEndTime();
  public native void   SetBgColor( String BgColor );
  public native String GetBgColor();
  public native void   SetIsLooping( boolean IsLooping );
  public native boolean    GetIsLooping();
  public native void   SetLoopIsPalindrome( boolean LoopIsPalindrome );
  public native boolean    GetLoopIsPalindrome();
  public native boolean    GetMute();
  public native void   SetMute( boolean Mute ); 
  public native void   SetPlayEveryFrame( boolean PlayEveryFrame );
  public native boolean    GetPlayEveryFrame();
  public native void   SetAutoPlay( boolean AutoPlay );
  public native boolean    GetAutoPlay();
  public native void   SetControllerVisible( boolean Visible );
  public native boolean    GetControllerVisible();
  public native void   SetHREF( String HREF );
  public native String GetHREF();
  public native void   SetTarget( String Target );
  public native String GetTarget();
  /**
   * Indexed setters such as this one and SetHotspotUrl take the index first and the value second.
   * The matching getter takes the same index alone.
   */
  public native void   SetQTNEXTUrl( int URLIndex, String URL ); 
  public native String GetQTNEXTUrl( int URLIndex );
  public native void   SetHotspotUrl( int HotspotID, String URL );
  public native String GetHotspotUrl( int HotspotID );
  public native void   SetHotspotTarget( int HotspotID, String Target );
  public native String GetHotspotTarget( int HotspotID );
  public native void   SetURL( String URL ); 
  public native String GetURL();
  public native void   SetKioskMode( boolean KioskMode );
  public native boolean    GetKioskMode();
  public native int    GetDuration();
  public native int    GetMaxTimeLoaded();
  public native int    GetTimeScale();
  public native int    GetMovieSize();
  public native int    GetMaxBytesLoaded();
  /**
   * Matrix and rectangle are passed as strings in both directions; their text format is defined by
   * the native code.
   */
  public native void   SetMatrix( String Matrix );
  public native String GetMatrix();
  public native void   SetRectangle( String Matrix );
  public native String GetRectangle();
  public native void   SetLanguage( String Language );
  public native String GetLanguage();
  public native String GetMIMEType();
  public native String GetUserData( String Attribute );
  public native int    GetTrackCount();
  public native String GetTrackName( int TrackID );
  public native String GetTrackType( int TrackID );
  public native boolean    GetTrackEnabled( int TrackID );
  public native void   SetTrackEnabled( int TrackID, boolean Enabled );
  public native int    GetChapterCount();
  public native String GetChapterName( int TrackID );
  public native void   SetSpriteTrackVariable( int TrackID, int VarIndex, String Value );
  public native String GetSpriteTrackVariable( int TrackID, int VarIndex );
  public native boolean    GetIsVRMovie();
  /**
   * Pan, tilt and field of view travel as floats and node ids as ints, all passed through
   * unconverted.
   */
  public native void   SetPanAngle( float PanAngle );
  public native float  GetPanAngle();
  public native void   SetTiltAngle( float TiltAngle );
  public native float  GetTiltAngle();
  public native void   SetFieldOfView( float FOV );
  public native float  GetFieldOfView();
  public native int    GetNodeCount();
  public native void   SetNodeID( int NodeID );
  public native int    GetNodeID();
  public native String GetPluginVersion();
  public native String GetPluginStatus();
  public native boolean    GetResetPropertiesOnReload();
  public native void   SetResetPropertiesOnReload( boolean ResetProperties );
  public native String GetQuickTimeVersion(); 
  public native String GetQuickTimeLanguage();
  public native int    GetQuickTimeConnectionSpeed();
  public native boolean    GetIsQuickTimeRegistered();
  /**
   * Takes three strings that together pick one component; the version comes back as a string, not
   * a number.
   */
  public native String GetComponentVersion( String ComponentType,
                                            String ComponentSubType,
                                            String ComponentManufacturer  );

}
