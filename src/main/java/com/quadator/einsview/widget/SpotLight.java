/*
 * Shows a movable, resizable clear oval over a dimmed curtain, with an inflated editor panel for
 * removing the view, resizing the oval and changing the curtain opacity. All geometry lives in
 * circleRect and circlePath: init builds an oval at the screen centre, then every drag or zoom
 * builds a new RectF and passes it to updateCircleRectCirclePath. positionTheEditorView then
 * re-places the editor and invalidate triggers onDraw. onDraw fills everything outside the oval
 * with transparencyColor. The seek bar rewrites that colour, and the zoom icon changes the two
 * radius fields.
 */
package com.quadator.einsview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.quadator.einsview.R;
import com.quadator.einsview.listener.OnViewRemoveListener;

/**
 * <p>A view which displays a transparent circle spotlight.</p>
 * <p>
 * <p>This view can be moved around, zoomed and can adjust its transparency levels.
 */
public class SpotLight extends FrameLayout {

  /**
   * Paint reused on every draw; onDraw resets its colour from transparencyColor each time, so the
   * colour set here is only a placeholder.
   */
  private Paint mTransparentPaint;
  /**
   * Bounds of the oval in this view's coordinates, used for hit testing, placing the editor and as
   * the base for each drag and zoom step.
   */
  private RectF circleRect;
  private Path circlePath;

  /**
   * Curtain colour whose alpha comes from the seek bar percentage.
   */
  private int transparencyColor;

  private LinearLayout editorLayout;

  /**
   * Half-height and half-width of the oval in pixels; only the zoom listener changes them, and
   * dragging copies the current width and height so they stay in step.
   */
  private int verticalRadius = 160;
  private int horizontalRadius = 160;

  /**
   * Last touch point of the current drag, overwritten on every move so each step adds only the
   * newest delta.
   */
  private float initialX;
  private float initialY;
  /**
   * Decided on ACTION_DOWN and used to choose whether the whole gesture is consumed.
   */
  private boolean isInsideSpotLight = false;

  private OnViewRemoveListener viewRemovedListener;

  private final int curtainColor = Color.BLACK;

  public SpotLight(@NonNull Context context) {
    super(context);
    init(context);
  }

  public SpotLight(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SpotLight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Sets up listeners, changes default values and initializes key objects.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void init(Context context) {
    // A ViewGroup skips onDraw unless this flag is cleared, and the curtain would then never be
    // painted.
    setWillNotDraw(false);
    // Inflating with this view as root attaches the editor children directly, so they are drawn
    // after onDraw and therefore appear above the curtain.
    View editorView = LayoutInflater.from(context).inflate(R.layout.spotlight_layout, this);
    editorLayout = (LinearLayout) editorView.findViewById(R.id.editor_layout);
    ImageView removeIcon = (ImageView) editorView.findViewById(R.id.remove_iv);
    ImageView zoomIcon = (ImageView) editorView.findViewById(R.id.zoom_iv);
    SeekBar transparentSeekBar = (SeekBar) findViewById(R.id.transparency_seekbar);

    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    int displayWidth = getResources().getDisplayMetrics().widthPixels;
    int displayHeight = getResources().getDisplayMetrics().heightPixels;

    // Uses the full display size, because the view has no measured size yet inside a constructor.
    int circleX = (displayWidth / 2);
    int circleY = (displayHeight / 2);

    circlePath = new Path();
    circleRect = new RectF();

    // At 100 percent the alpha is 255, a fully opaque black curtain, matching the seek bar's
    // starting progress.
    transparencyColor = getTransparentColor(100, curtainColor);

    mTransparentPaint = new Paint();
    mTransparentPaint.setColor(Color.TRANSPARENT);
    mTransparentPaint.setStyle(Paint.Style.FILL);
    mTransparentPaint.setAntiAlias(true);

    RectF circleRectF = new RectF();
    // Example: a display width of 1080 gives circleX 540, so left is 380 and right is 700.
    circleRectF.left = circleX - horizontalRadius;
    circleRectF.top = circleY - verticalRadius;
    circleRectF.right = circleRectF.left + horizontalRadius * 2;//width
    circleRectF.bottom = circleRectF.top + verticalRadius * 2;//height

    updateCircleRectCirclePath(circleRectF);

    positionTheEditorView();

    zoomIcon.setOnTouchListener(zoomListener());

    // Progress is read as a percentage by getTransparentColor.
    transparentSeekBar.setProgress(100);
    transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 50 gives alpha 255*50/100 = 127, a half-dimmed curtain.
        transparencyColor = getTransparentColor(progress, curtainColor);
        invalidate();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    removeIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        removeSpotLight();
      }
    });
  }

  /**
   * Detaches this view from its parent first, so the listener receives a view that is already
   * removed.
   */
  void removeSpotLight() {
    ((ViewGroup) getParent()).removeView(this);
    if (getOnViewRemoveListener() != null) {
      getOnViewRemoveListener().onViewRemoved(this);
    }
  }

  /**
   * Must run whenever the rectangle changes, so that drawing and hit testing agree; reset clears
   * the previous oval so the path never holds two shapes.
   */
  private void updateCircleRectCirclePath(RectF rectF) {
    circlePath.reset();
    circlePath.addOval(rectF, Path.Direction.CCW);
    circleRect = rectF;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    mTransparentPaint.setColor(transparencyColor);
    // With an inverse even-odd fill, everything outside the oval is painted and the oval itself
    // stays clear.
    circlePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    canvas.drawPath(circlePath, mTransparentPaint);
  }

  /**
   * Positions the editor view beside the circle, aligned with its top.
   */
  private void positionTheEditorView() {
    FrameLayout.LayoutParams paramsEditor = (FrameLayout.LayoutParams) editorLayout.getLayoutParams();

    // When left exceeds right, the editor's right edge is aligned to circleRect.right; otherwise
    // the editor starts at the oval's right edge, e.g. leftMargin 700 in the init example, with
    // its top level with the oval's top.
    if (circleRect.left > circleRect.right) {
      paramsEditor.leftMargin = (int) (circleRect.right - editorLayout.getWidth());
    } else {
      paramsEditor.leftMargin = (int) circleRect.right;
    }
    paramsEditor.topMargin = (int) circleRect.top;
    editorLayout.setLayoutParams(paramsEditor);
  }

  /**
   * Moves the spotlight when dragged from outside the circle and consumes those touches.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        initialX = event.getX();
        initialY = event.getY();
        // A touch that starts inside the oval is left for views beneath, so the spotlight itself
        // is dragged only from the dimmed area.
        isInsideSpotLight = circleRect.contains(initialX, initialY);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (!isInsideSpotLight) {
          float x2 = event.getX();
          float y2 = event.getY();

          RectF newRect = new RectF();
          // Translates the oval by the finger's delta while keeping its size; e.g. left 380 with a
          // move from x 100 to 130 becomes 410.
          newRect.left = circleRect.left + (x2 - initialX);
          newRect.top = circleRect.top + (y2 - initialY);
          newRect.right = newRect.left + circleRect.width();
          newRect.bottom = newRect.top + circleRect.height();

          initialY = y2;
          initialX = x2;

          updateCircleRectCirclePath(newRect);
          positionTheEditorView();
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        boolean res = isInsideSpotLight;
        break;
      }

      default:
        // Other actions are not consumed and cause no redraw.
        return false;
    }
    invalidate();
    // Returning false on ACTION_DOWN makes Android stop sending the rest of that gesture to this
    // view, so later moves never arrive for touches inside the oval.
    return !isInsideSpotLight;
  }

  public OnViewRemoveListener getOnViewRemoveListener() {
    return viewRemovedListener;
  }

  /**
   * Sets a listener to detect when the view is removed.
   */
  public void setOnViewRemoveListener(OnViewRemoveListener listener) {
    viewRemovedListener = listener;
  }

  /**
   * Integer arithmetic maps 0–100 onto alpha 0–255 while keeping the RGB of color, e.g. 40 gives
   * 102.
   */
  private int getTransparentColor(int percent, int color) {
    int a = 255 * percent / 100;
    return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
  }

  private OnTouchListener zoomListener() {
    return new OnTouchListener() {

      // Last raw screen position seen by this listener; each zoom icon has its own pair.
      float initialXPoint;
      float initialYPoint;

      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {

          case MotionEvent.ACTION_DOWN: {
            // Raw screen coordinates are used because the icon moves with the editor while
            // zooming, so coordinates relative to the icon would shift under the finger.
            initialXPoint = event.getRawX();
            initialYPoint = event.getRawY();
            break;
          }

          case MotionEvent.ACTION_UP: {
            break;
          }

          case MotionEvent.ACTION_MOVE: {
            float x2 = event.getRawX();
            float y2 = event.getRawY();
            int xDiff = Math.round(x2 - initialXPoint);
            int yDiff = Math.round(y2 - initialYPoint);

            // Example: dragging the icon 20 px right and 10 px down changes the radii from 160/160
            // to 180/170.
            horizontalRadius += xDiff;
            verticalRadius += yDiff;

            initialXPoint = x2;
            initialYPoint = y2;

            // Keeps the oval's centre fixed, so zooming grows or shrinks the oval around it.
            float cX = circleRect.centerX();
            float cY = circleRect.centerY();

            RectF newRectF = new RectF();
            newRectF.left = (cX - horizontalRadius);
            newRectF.right = (cX + horizontalRadius);
            newRectF.top = (cY - verticalRadius);
            newRectF.bottom = (cY + verticalRadius);

            updateCircleRectCirclePath(newRectF);
            positionTheEditorView();
            break;
          }
          default:
            return false;
        }
        return true;
      }
    };
  }
}
