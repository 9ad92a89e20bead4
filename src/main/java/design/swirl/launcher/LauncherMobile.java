/*
 * An activity that shows the device's launchable apps as a rotating chain of panels. onCreate
 * inflates the layout and, on Android R and later, requests QUERY_ALL_PACKAGES when it is missing,
 * sending the grant result to a ResultCallback built with this activity. When the permission is
 * already held or not needed, onCreate calls showLauncherApps directly. That method queries
 * launcher activities, builds one AppChainPanel per entry and starts icon loads outward from the
 * focused index. It then configures a SwirlBuilder, a SteinerChain2-based engine and an event
 * handler before fading the view in. onComplete stores or attaches a selected snip depending on
 * the scene state it receives, and onPause stops the chain's spin while a handler exists.
 */
package design.swirl.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import callback.ResultCallback;

import design.swirl.swirljavalib.ViewportState;
import design.swirl.swirljavalib.SwirlBuilder;
import design.swirl.swirljavalib.SwirlState;
import design.swirl.swirljavalib.SwirlInputHandler;
import design.swirl.swirljavalib.DisplayHost;
import design.swirl.swirljavalib.SwirlScene;
import design.swirl.swirljavalib.TextSnipGroup;
import design.swirl.swirljavalib.SwirlConfig;
import design.swirl.swirljavalib.SwirlGestureHandler;
import design.swirl.swirljavalib.SwirlEngine;
import design.swirl.swirljavalib.SwirlCallbacks;
import design.swirl.swirljavalib.HandPainter;
import design.swirl.swirljavalib.Animatable;
import design.swirl.swirljavalib.StrokeEventHandler;
import design.swirl.swirljavalib.GlixView;
import design.swirl.swirljavalib.ChainHolder;
import design.swirl.swirljavalib.GestureHandler;
import design.swirl.swirljavalib.AppChainPanel;
import design.swirl.swirljavalib.SteinerChain2;
import design.swirl.swirljavalib.CompletionListener;
import design.swirl.swirljavalib.ChainContainer;
import design.swirl.swirljavalib.TextSnipGroup2;
import design.swirl.swirljavalib.SwirlRoot;
import design.swirl.swirljavalib.LayoutWaiter;
import design.swirl.swirljavalib.SwirlView3;
import design.swirl.swirljavalib.SwirlEventListener;
import design.swirl.swirljavalib.SwirlEventSink;
import design.swirl.swirljavalib.TextSnip;
import design.swirl.swirljavalib.Updatable;
import design.swirl.swirljavalib.InteractionStyles;
import design.swirl.swirljavalib.InteractionStyleNames;

import event.EventArgs;

import unnamed.SharedState;

import java.util.ArrayList;
import java.util.List;

public class LauncherMobile extends ComponentActivity implements CompletionListener {

  public static final int DEFAULT_FLAGS = 0;

  /**
   * Filled from the layout in onCreate; showLauncherApps and onPause both read it.
   */
  public SwirlView3 swirlView;
  /**
   * Written by onComplete for state ordinal 4 and attached for ordinal 1; it stays null until the
   * first ordinal-4 event arrives.
   */
  public SwirlCallbacks selectedItem;

  /**
   * Registered in a field initializer, so it exists before the activity starts, as
   * registerForActivityResult requires; the grant result goes to ResultCallback.
   */
  public final ActivityResultLauncher<String> permissionRequest =
          registerForActivityResult(
                  new ActivityResultContracts.RequestPermission(),
                  new ResultCallback(this));


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.launcher);
    swirlView = findViewById(R.id.swirlView);

    // Check for QUERY_ALL_PACKAGES permission
    boolean hasPermission = true;

    // The permission check runs only on API 30 and later; on older versions hasPermission stays
    // true and the list is built at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      if (ContextCompat.checkSelfPermission(this,"android.permission.QUERY_ALL_PACKAGES")
              != PackageManager.PERMISSION_GRANTED) {
        // On this path onCreate does not call showLauncherApps.
        hasPermission = false;
        // Request for the missing permission
        permissionRequest.launch("android.permission.QUERY_ALL_PACKAGES");
      }
    }

    if (hasPermission) {
      showLauncherApps();
    }
  }

  @Override
  public final void onPause() {
    // The handler may still be null if onCreate finished early, so it is checked before stopping
    // its chain's spin.
    GestureHandler handler = swirlView.eventHandler;
    if (handler != null) {
      handler.chain.stopSpin();
    }
    super.onPause();
  }

  public final void showLauncherApps() {

    // Collect installed launcher activities.
    List<ResolveInfo> list = null;
    // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that app drawers list as entry
    // points.
    Intent intent = new Intent(Intent.ACTION_MAIN, null);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    try {
      list = getPackageManager().queryIntentActivities(intent, 0);

      // Remove this launcher itself from the list.
      String launcherPkg = getPackageName();
      for (ResolveInfo ri : list) {
        if (ri.activityInfo.packageName.equals(launcherPkg)) {
          // The removal inside the for-each is followed immediately by break, so the iterator
          // never advances over the changed list; only the first entry with this package is
          // removed.
          list.remove(ri);
          break;
        }
      }
    } catch (RuntimeException e) {
      // Any runtime failure in the query or the filtering is treated like finding nothing: the
      // null list leads to the toast and finish below.
      list = null;
    }

    // Create app panels for the chain
    ArrayList<AppChainPanel> chain = null;
    if (list != null) {
      chain = new ArrayList<AppChainPanel>(list.size());
      for (ResolveInfo r : list) {
        // Labels are loaded synchronously, one per entry, while icon work goes into the per-panel
        // task.
        String s = r.loadLabel(getPackageManager()).toString();
        AppChainPanel p = new AppChainPanel(r, s);
        p.iconTask = new AppChainPanel.IconLoadTask(this, r, p);
        chain.add(p);
      }
    }

    // If no applications were found, finish the startup procedure.
    String errMsg = null;
    // Both a null chain and a chain of fewer than 6 panels end setup; for example, 4 apps produce
    // "Found only 4".
    if (chain == null) {
      errMsg = "No apps found!";
      Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
      chain = null;
    } else if (chain.size() < 6) {
      errMsg = "Launcher needs more apps! Found only " + chain.size();
      Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
      chain = null;
    }
    if (chain == null) {
      // Returning right after finish keeps the rest of the method from running with a null chain.
      finish();
      return;
    }

    // Fix icon size
    DisplayMetrics m = getResources().getDisplayMetrics();
    // The icon size is the shorter screen side capped at 360 px: a 1080x2340 display gives 360,
    // and a 300 px wide one gives 300.
    int w = Math.min(Math.min(m.widthPixels, m.heightPixels), 360);
    AppChainPanel.ICON_SIZE = w;

    // Initialize chain panels
    ChainContainer container = new ChainContainer(chain);
    SwirlCallbacks activeCallback = container.getFocusedSnip();
    int curIdx = 0;
    // A null focused snip leaves the start index at 0, and any type other than the two group
    // classes throws.
    if (activeCallback != null) {
      if (activeCallback instanceof TextSnipGroup2) {
        curIdx = ((TextSnipGroup2) activeCallback).index;
      } else if (activeCallback instanceof TextSnipGroup) {
        curIdx = ((TextSnipGroup) activeCallback).selectedIndex;
      } else {
        throw new ClassCastException("Disk snip is instance of wrong class " + activeCallback);
      }
    }
    // The do/while(false) runs exactly once and only groups the icon loads, which are ordered by
    // distance from curIdx.
    do {
      AppChainPanel p;
      // Left side
      int idx = ((curIdx - 1) % chain.size() + chain.size()) % chain.size();
      p = chain.get(idx);
      p.startIconLoad();
      idx = ((curIdx) % chain.size() + chain.size()) % chain.size();
      p = chain.get(idx);
      p.startIconLoad();
      // One more to left and right
      idx = ((curIdx - 2) % chain.size() + chain.size()) % chain.size();
      p = chain.get(idx);
      p.startIconLoad();
      idx = ((curIdx + 1) % chain.size() + chain.size()) % chain.size();
      p = chain.get(idx);
      p.startIconLoad();
      // And one more
      idx = ((curIdx - 3) % chain.size() + chain.size()) % chain.size();
      p = chain.get(idx);
      p.startIconLoad();
      idx = ((curIdx + 2) % chain.size() + chain.size()) % chain.size();
      p = chain.get(idx);
      p.startIconLoad();
      // Upto half way to left and right
      for (int i = 3; i <= chain.size() / 2; i++) {
        idx = ((curIdx + i) % chain.size() + chain.size()) % chain.size();
        p = chain.get(idx);
        p.startIconLoad();
        idx = ((curIdx - i) % chain.size() + chain.size()) % chain.size();
        p = chain.get(idx);
        p.startIconLoad();
      }
    } while (false);

    // The container's focus becomes a new group that holds a single snip with empty text.
    TextSnipGroup2 focus = new TextSnipGroup2();
    TextSnip label = new TextSnip("");
    focus.snips.add(label);
    container.focus = focus;

    // Initialize handler
    SwirlBuilder builder = new SwirlBuilder(container, swirlView);

    builder.duration = 750;
    // The chain's gap, in thousandths.
    int gap = 20;
    // At most 20 members go into the Steiner chain, however many apps were found.
    int count = Math.min(20, chain.size());
    // Two SteinerChain2 objects are built with the same arguments: this one only yields
    // builder.progress, and the next is handed to the engine builder.
    builder.progress = SwirlConfig.computeWeight(new SteinerChain2(count, ((double) gap) / 1000));
    SteinerChain2 steiner = new SteinerChain2(count, ((double) gap) / 1000);
    // round((1 + 0.02) * count): a count of 20 gives round(20.4) = 20, and a count of 6 gives
    // round(6.12) = 6.
    int configMembers = (int) Math.round(((1 + (((double) gap) / 1000)) * count));
    builder.params = new SwirlConfig(7, configMembers);
    SwirlRoot root = builder.root;
    // builder.root must be a ChainContainer, or setup throws.
    ChainContainer chainSnip = root instanceof ChainContainer ? (ChainContainer) root : null;
    if (chainSnip == null) {
      throw new ClassCastException("The chain snip must be an instance of SDPlainChainSnip!");
    }
    chainSnip.active = false;
    chainSnip.selectedPainter = null;
    (chainSnip.displayHost = builder.host).setDisplayRoot(chainSnip);
    SwirlScene scene = new SwirlScene(chainSnip, 7);
    scene.callback = this;
    // -270 degrees divided by degrees per radian gives -3π/2; Java's % keeps that sign, adding 2π
    // gives π/2, and since π/2 is below π, startY ends as π/2.
    double rotationRad = -270.0D / 57.29577951308232D;
    double correctedAngle = rotationRad % 6.283185307179586D;
    correctedAngle = (correctedAngle + 6.283185307179586D) % 6.283185307179586D;
    if (correctedAngle >= Math.PI) {
      correctedAngle -= 6.283185307179586D;
    }
    SwirlEngine.Builder engineBuilder = new SwirlEngine.Builder(steiner, scene);
    engineBuilder.animationSpeed = 400;
    engineBuilder.spanAngle = Math.PI / 2;
    engineBuilder.spacing = -0.00016666666666666666D;
    engineBuilder.startX = builder.progress;
    engineBuilder.startY = correctedAngle;

    // The distance limit is fitted to the number of chain members.
    int members = builder.params.memberCount;
    // The member count comes from builder.params; any value of 2 or less throws before the table
    // lookup.
    if (members <= 2) {
      throw new IllegalArgumentException("Number of members must be larger than 2!");
    }
    double minLimit;
    if (members <= 30) {
      // Looked up directly by count, so lookupTable needs at least 31 entries.
      minLimit = SwirlConfig.Coefficients.lookupTable[members];
    } else if (members <= 70) {
      double squared = members * members;
      double[] cubic = SwirlConfig.Coefficients.cubicCoeffs;
      // For 31 to 70 members the cubic coefficients are stored highest power first: c0·m³ + c1·m²
      // + c2·m + c3.
      minLimit = cubic[3] + (cubic[2] * members + (cubic[1] * squared + cubic[0] * squared * members));
    } else if (members <= 600) {
      double[] quadratic = SwirlConfig.Coefficients.quadraticCoeffs;
      // For 71 to 600 members the quadratic also stores its highest power first: q0·m² + q1·m +
      // q2.
      minLimit = quadratic[1] * members + quadratic[0] * members * members + quadratic[2];
    } else {
      if (members > 15000) {
        throw new IllegalArgumentException("Number of members should not exceed 15 000!");
      }
      double[] linear = SwirlConfig.Coefficients.linearCoeffs;
      minLimit = linear[0] * members + linear[1];
    }
    engineBuilder.minLimit = minLimit;
    // maxLimit is 0 for a single configuration and π otherwise.
    engineBuilder.maxLimit = builder.params.isSingle ? 0.0 : Math.PI;
    ChainHolder holder = engineBuilder.build();
    // The scene and chainSnip share the same engine from the built holder.
    scene.engine = holder.engine;
    // Each child group is pointed back at chainSnip; a child matching TextSnipGroup2 gets chain
    // and skips the owner assignment through continue.
    for (SwirlCallbacks child : chainSnip.snips) {
      if (child instanceof TextSnipGroup2) {
        ((TextSnipGroup2) child).chain = chainSnip;
        continue;
      }
      if (child instanceof TextSnipGroup) {
        ((TextSnipGroup) child).owner = chainSnip;
      }
    }
    chainSnip.engine = holder.engine;
    if (chainSnip.active) {
      chainSnip.painter = new HandPainter(holder.engine);
    }
    chainSnip.getLayer();
    builder.animation = holder;

    // The style is fixed at 7 and reaches a case below only through SharedState.ordinalOf and
    // InteractionStyles.switchMap.
    int interactionStyle = 7;
    SwirlEventListener handler;

    switch (InteractionStyles.switchMap[SharedState.ordinalOf(interactionStyle)]) {
      case 1:
      case 2:
        handler = new GestureHandler(builder);
        break;
      case 3:
        handler = new StrokeEventHandler(builder, new StrokeEventHandler.StrokeContext(builder));
        break;
      case 4:
        handler = new SwirlInputHandler(builder);
        break;
      case 5:
        {
          SwirlGestureHandler gestureHandler =
                  new SwirlGestureHandler(builder, new SwirlGestureHandler.RotationState(builder));
          handler = gestureHandler;
          // Only when the builder has already started is the rotation state's target updated (if
          // the state changed) and the host flagged for relayout.
          if (builder.started) {
            ViewportState state = gestureHandler.getState();
            if (state.changed) {
              Updatable target = state.swirlState;
              if (target != null) {
                target.update();
              }
            }
            ((GlixView) builder.host).needsRelayout = true;
          }
          break;
        }
      case 6:
        builder.duration = 0L;
        // throw null raises a NullPointerException, so styles mapped to 6, 7 or 8 abort setup; 6
        // and 7 zero the duration first.
        throw null;
      case 7:
        builder.duration = 0L;
        throw new NullPointerException("Glam interaction requires a non-null SDGuideRingSnip!");
      case 8:
        throw null;
      default:
        throw new IllegalArgumentException("Invalid interaction style provided! "
                + InteractionStyleNames.nameOf(interactionStyle));
    }

    builder.eventHandler = handler;
    DisplayHost host = builder.host;
    // The host must implement SwirlEventSink to receive the handler; otherwise setup throws.
    if (!(host instanceof SwirlEventSink)) {
      throw new ClassCastException("Use a view from Swirl Library or an extension of one!");
    } else {
      SwirlEventSink sink = (SwirlEventSink) host;
      SwirlEventListener eventHandler = builder.eventHandler;
      sink.setEventHandler(eventHandler);
      boolean isSwirlView = sink instanceof SwirlView3;
      // Animatable handlers receive the root as the Updatable their state refreshes.
      if (eventHandler instanceof Animatable && builder.root instanceof Updatable) {
        ((Animatable) eventHandler).getState().swirlState = (Updatable) builder.root;
      }

      SwirlView3 view = this.swirlView;
      // A LayoutWaiter is registered on the root view's tree observer only when the view now holds
      // an event handler.
      if (view.eventHandler != null) {
        view.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutWaiter(view));
      }

      // Fades the view to full opacity over 1000 ms; the starting alpha comes from the view, not
      // from this method.
      swirlView.animate().alpha(1f).setDuration(1000);
    }
  }

  @Override
  public final void onComplete(EventArgs args) {
    // Ordinal 4 stores the delivered snip, ordinal 1 attaches the stored one.
    int ordinal = ((SwirlState) args.payload).ordinal();
    if (ordinal != 1) {
      if (ordinal == 4) {
        selectedItem = (SwirlCallbacks) args.value;
      }
    } else {
      SwirlCallbacks focusedSnip = selectedItem;
      // Nothing is attached until an ordinal-4 event has stored a snip.
      if (focusedSnip != null) {
        focusedSnip.attach(this);
      }
    }
  }
}
