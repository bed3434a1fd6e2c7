/*
 * Gates the app on its expansion file. When external storage is mounted and every entry of
 * EXPANSION_FILES exists with its expected size, continueToPlayer routes to a one-time info page
 * or to AartiPlayerActivity. Otherwise onCreate asks the downloader library to start
 * ExpansionDownloaderService and, if a download begins, stays open as an IDownloaderClient.
 * clientStub is created in initViews, connected in onStart and disconnected in onStop; once the
 * service connects, onServiceConnected takes a proxy and registers the stub's messenger, after
 * which the state and progress callbacks drive the views.
 */
package com.talrenor.android.aarti.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.service.ExpansionDownloaderService;
import com.talrenor.android.aarti.shirdi.R;

public class ExpansionDownloaderActivity extends ActionBarActivity
                                         implements IDownloaderClient {

    /**
     * Each entry is checked by expansionFilesPresent. The flag selects the main file name, the int
     * is the version used in that name, and the long is passed to Helpers.doesFileExist as the
     * expected size.
     */
    static final ExpansionFile[] EXPANSION_FILES =
          { new ExpansionFile( true, 1, 45078183L ) };
    
    /**
     * Created by DownloaderClientMarshaller.CreateStub in initViews; its messenger is what the
     * service uses to call back into this activity.
     */
    private IStub clientStub;
    /**
     * Null until onServiceConnected; continueToPlayer checks it before aborting a download.
     */
    IDownloaderService downloaderService;
    
    /**
     * Last state shown in statusText, so repeated callbacks with the same state skip the text
     * update.
     */
    private int currentState;
    private ProgressBar progressBar;

    TextView statusText;
    private TextView infoText;
    private TextView fractionText;
    private TextView percentageText;
    private TextView averageSpeedText;
    private TextView timeRemainingText;

    View dashboardView;
    View cellularApprovalView;
    Button pauseButton;
    /**
     * Written only through setPaused, which keeps the button label in step: paused shows resume,
     * running shows pause.
     */
    boolean paused;
    private Button wifiSettingsButton;
    
    boolean destroyed;
    
    void startDownloadTask() {
      new StartDownloadTask( this ).execute( new Object() );
    }
    
    private void setStatusText( int newState ) {
        if( currentState != newState ) {
          currentState = newState;
          statusText.setText( Helpers.getDownloaderStringResourceIDFromState( newState ) );
        }
    }

    private void setPaused( boolean newPaused ) {
        paused = newPaused;
        int stringResourceID = newPaused ? R.string.text_button_resume : R.string.text_button_pause;
        pauseButton.setText( stringResourceID );
    }

    /**
     * Creates the stub before inflating the layout; each listener gets this activity so it can
     * call back into it.
     */
    private void initViews() {
        clientStub = DownloaderClientMarshaller.CreateStub( this, ExpansionDownloaderService.class );
        setContentView( R.layout.expansion_main );
        progressBar = (ProgressBar)findViewById( R.id.progressBar );
        statusText = (TextView)findViewById( R.id.statusText );
        infoText = (TextView)findViewById( R.id.infoText );
        fractionText = (TextView)findViewById( R.id.progressAsFraction );
        percentageText = (TextView)findViewById( R.id.progressAsPercentage );
        averageSpeedText = (TextView)findViewById( R.id.progressAverageSpeed );
        timeRemainingText = (TextView)findViewById( R.id.progressTimeRemaining );
        dashboardView = findViewById( R.id.downloaderDashboard );
        cellularApprovalView = findViewById( R.id.approveCellular );
        pauseButton = (Button)findViewById( R.id.pauseButton );
        wifiSettingsButton = (Button)findViewById( R.id.wifiSettingsButton );
        pauseButton.setOnClickListener( new PlayPauseClickListener( this ) );
        wifiSettingsButton.setOnClickListener( new WifiSettingsClickListener( this ) );
        ((Button)findViewById( R.id.resumeOverCellular )).setOnClickListener( new RetryDownloadClickListener( this ) );
    }
    
    /**
     * Checks run in this order: the first launch shows the pronunciation page and sets
     * PRONUNCIATION, the next shows the other page and sets OTHER_DISABLED_TEMP, and only later
     * launches open the player. Each flag is set right after its page is shown, so each page
     * appears once.
     */
    final void continueToPlayer() {
      if( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
        if( expansionFilesPresent() ) {
          AppPreferences prefs = new AppPreferences( this );

          // Only show pronunciation guide if it's the first time opening the app
          if( ! prefs.getBoolean( PrefKey.PRONUNCIATION ) ) {
            InfoActivity.showAtStartup( Html.fromHtml( AartiUtils.readAssetText( "info/pronunciation_temp.html", this ) ), this );
            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
            prefs.setValue( PrefKey.PRONUNCIATION, true );
          }
          else if( ! prefs.getBoolean( PrefKey.OTHER_DISABLED_TEMP ) ) {
            InfoActivity.showAtStartup( Html.fromHtml( AartiUtils.readAssetText( "info/other_disabled_temp.html", this ) ), this );
            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
            prefs.setValue( PrefKey.OTHER_DISABLED_TEMP, true );
          }
          else {
          
            // If no guide to display, ready to display lyrics
            if( downloaderService != null ) {
              // A running download is aborted before the player opens, since the files are already
              // present.
              downloaderService.requestAbortDownload();
            }
            AartiPlayerActivity.launch( this );
            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
          }
        }
      }
      // Runs on every path, including unmounted storage or missing files, so this screen always
      // closes after this call.
      finish();
      overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
    }
    
    @Override
    public void onServiceConnected( Messenger m ) {
      // Wraps the messenger in a proxy and sends the stub's messenger back, so the service knows
      // where to deliver state and progress callbacks.
      downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
      downloaderService.onClientUpdated( clientStub.getMessenger() );
    }

    @Override
    public void onDownloadStateChanged( int newState ) {
        setStatusText( newState );
        boolean showDashboard = true;
        boolean showCellularPrompt = false;
        boolean indeterminate = true;
        // This local shadows the field; the field changes only through setPaused at the end.
        boolean paused = false;

        switch( newState ) {
          // State 5 starts StartDownloadTask and returns, leaving the dashboard, prompt and button
          // as they were.
          case 5: {
            startDownloadTask();
            return;
          }
          
          case 2:
          case 3:
          case 1:
            showDashboard = true;
            paused = false;
            indeterminate = true;
            break;

          case 4:
            indeterminate = false;
            break;
            
          case 7:
            paused = true;
            indeterminate = false;
            break;

          // States 8 and 9 swap the dashboard for the cellular approval view, whose button is
          // wired to RetryDownloadClickListener.
          case 8:
          case 9:
            showDashboard = false;
            showCellularPrompt = true;
            paused = true;
            indeterminate = false;
            break;
            
          case 12:
          case 14:
            paused = true;
            indeterminate = false;
            break;
            
          // Final states: hide the progress views and let the button close the activity
          case 15:
          // Returning here skips setPaused, which would otherwise overwrite the OK label.
          case 18:
          case 16:
          case 19:
            dashboardView.setVisibility( View.GONE );
            cellularApprovalView.setVisibility( View.GONE );
            progressBar.setIndeterminate( false );
            pauseButton.setOnClickListener( new FinishClickListener( this ) );
            pauseButton.setText( android.R.string.ok );
            return;

          default:
            // Unlisted states keep the dashboard, use an indeterminate bar and show the button as
            // resume.
            paused = true;
            break;
        }
        
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        // Visibility is set only when it changes.
        if( dashboardView.getVisibility() != newDashboardVisibility )   {
            dashboardView.setVisibility( newDashboardVisibility );
        }

        int cellPromptVisibility = showCellularPrompt ? View.VISIBLE : View.GONE;
        if( cellularApprovalView.getVisibility() != cellPromptVisibility )  {
            cellularApprovalView.setVisibility( cellPromptVisibility );
        }

        progressBar.setIndeterminate( indeterminate );
        setPaused( paused );
    }

    @Override
    public void onDownloadProgress( DownloadProgressInfo progress )  {
        averageSpeedText.setText( getString( R.string.kilobytes_per_second,
                                             Helpers.getSpeedString( progress.mCurrentSpeed ) ) );
        timeRemainingText.setText( getString( R.string.time_remaining,
                                              Helpers.getTimeRemaining( progress.mTimeRemaining ) ) );

        // ProgressBar takes int values, so byte counts are shifted right by 8 (divided by 256) to
        // stay in range while keeping their ratio; for example, 1,000,000 total bytes gives a max
        // of 3906.
        progressBar.setMax( (int)(progress.mOverallTotal >> 8) );
        progressBar.setProgress( (int)(progress.mOverallProgress >> 8) );
        // Multiplying before dividing keeps integer precision: 250,000 of 1,000,000 bytes gives
        // 25%.
        percentageText.setText( Long.toString( progress.mOverallProgress * 100 / progress.mOverallTotal ) + "%" );
        fractionText.setText( Helpers.getDownloadProgressString( progress.mOverallProgress, progress.mOverallTotal ) );
    }
    
    /**
     * Returns false at the first file that is missing or not of its expected size; an empty array
     * would count as present.
     */
    boolean expansionFilesPresent() {
      for( ExpansionFile expansionFile : EXPANSION_FILES ) {
        String filename = Helpers.getExpansionAPKFileName( this, expansionFile.isMain, expansionFile.version );
        if( ! Helpers.doesFileExist( this, filename, expansionFile.fileSize, false ) ) {
          return false;
        }
      }
      return true;
    }
    
    @Override
    public void onCreate( Bundle icicle ) {
        super.onCreate( icicle );

        initViews();
        // Without mounted storage the files cannot be checked, so the screen shows a message and
        // the button retries through MountRetryListener.
        if( ! Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
          infoText.setText( R.string.media_unavailable );
          dashboardView.setVisibility( View.GONE );
          pauseButton.setOnClickListener( new MountRetryListener( this ) );
          pauseButton.setText( android.R.string.ok );
          pauseButton.setVisibility( View.VISIBLE );
          return;
        }
        
        if( expansionFilesPresent() ) {
          
          // All Expansion files found ready to show lyrics
          continueToPlayer();
          
        } else {
          
          try {
              Intent launchIntent = getIntent();
              // Copies the launch intent's action and categories so the notification reopens this
              // activity the same way it was started; CLEAR_TOP brings back an existing instance
              // instead of stacking a new one.
              Intent intentToLaunchThisActivityFromNotification = new Intent( this, getClass() );
              intentToLaunchThisActivityFromNotification.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
              intentToLaunchThisActivityFromNotification.setAction( launchIntent.getAction() );

              if( launchIntent.getCategories() != null ) {
                  for( String category : launchIntent.getCategories() ) {
                      intentToLaunchThisActivityFromNotification.addCategory( category );
                  }
              }
      
              // Build PendingIntent used to open this activity from
              // Notification
              PendingIntent pendingIntent =
                      PendingIntent.getActivity( this, 0,
        intentToLaunchThisActivityFromNotification,
        PendingIntent.FLAG_UPDATE_CURRENT );
              // Request to start the download
              int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired( this, pendingIntent, ExpansionDownloaderService.class );
      
              // initViews runs again here, giving a fresh stub and layout before onStart connects
              // it. A zero result falls through to continueToPlayer.
              if( startResult != 0 ) {
                  // The DownloaderService has started downloading the files,
                  // show progress
                  initViews();
                  return;
              } // otherwise, download not needed so we fall through
              
          } catch( PackageManager.NameNotFoundException e ) {
              // The exception is only logged; control still reaches continueToPlayer below, which
              // finishes the activity.
              AartiLogger.logError( "ExpansionDownloaderActivity", "Cannot find own package! MAYDAY!" );
              e.printStackTrace();
          }

          continueToPlayer();
        }
        
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Connect the stub to our service on start.
     */
    @Override
    protected void onStart() {
        // A connection failure shows a short toast, and super.onStart still runs.
        try {
            if( clientStub != null ) {
                clientStub.connect( this );
            }
        } catch( Exception e ) {
            Toast.makeText( this, "Error connecting to download service", Toast.LENGTH_SHORT ).show();
        }
        super.onStart();
    }

    /**
     * Disconnect the stub from our service on stop
     */
    @Override
    protected void onStop() {
        if( clientStub != null ) {
            clientStub.disconnect( this );
        }
        super.onStop();
    }
    
}
