/*
 * Draws a vertical index strip of "#" and A–Z, maps the finger position to one of those 27 letters
 * and reports each newly reached letter to an OnLetterChangedListener. Touches are handled in
 * dispatchTouchEvent, which records selectedIndex, notifies the listener and calls invalidate so
 * that onDraw colours the selected letter. When hintEnabled is set, the chosen letter is also
 * shown in a centred PopupWindow that is built once. PopupDismissTask, posted on a lazily obtained
 * Handler, closes that popup 800 ms after moves or lift. Text and popup sizes come from
 * UserSession.getScreenHeight() bands.
 */
package cn.velvinor.contactview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

public class BladeView extends View {
    /**
     * Order matters: index 0 is "#" and index i is the letter with code 64 + i, which
     * showLetterHint rebuilds arithmetically instead of reading this array.
     */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    private OnLetterChangedListener listener;

    /**
     * -1 means no letter is selected; it is reset on lift so the next press always fires, even on
     * the same letter.
     */
    int selectedIndex = -1;

    Paint paint = new Paint();

    boolean touching = false;

    private Handler handler;

    PopupWindow popupWindow;

    private TextView hintView;

    /**
     * Gates the popup: while false, selectLetter only notifies the listener and ACTION_UP
     * schedules no dismissal.
     */
    private boolean hintEnabled = false;

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context) {
        super(context);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    private void showLetterHint(int index) {
        // The handler is created lazily. It is taken from ComBinedBookShelfView.instance.getHandler() when that
        // is non-null, otherwise a new Handler is made on the current thread.
        if (handler == null) {
            if (ComBinedBookShelfView.instance.getHandler() != null) {
                handler = ComBinedBookShelfView.instance.getHandler();
            } else {
                handler = new Handler();
            }
        }

        // The popup is built only once. Its size follows getScreenHeight() bands of 1280, 800, 480
        // and 320. Below 320 no popup is created, so the hint never appears.
        if (popupWindow == null) {

            // Clears any pending dismissal before the first popup is built.
            handler.removeCallbacks(dismissTask);
            hintView = new TextView(
                    getContext());
            hintView.setTextColor(getContext().getResources().getColor(2131296314));
            if (UserSession.getScreenHeight() >= 1280) {
                hintView.setTextSize(40);
            } else if (UserSession.getScreenHeight() >= 800 && UserSession.getScreenHeight() < 1280) {
                hintView.setTextSize(25);
            } else if (UserSession.getScreenHeight() >= 480 && UserSession.getScreenHeight() < 800) {
                hintView.setTextSize(15);
            } else if (UserSession.getScreenHeight() >= 320 && UserSession.getScreenHeight() < 480) {
                hintView.setTextSize(10);
            }
            hintView.setGravity(Gravity.CENTER);

            if (UserSession.getScreenHeight() >= 1280) {
                popupWindow = new PopupWindow(hintView, 48 * 3, 48 * 3);
            } else if (UserSession.getScreenHeight() >= 800 && UserSession.getScreenHeight() < 1280) {
                popupWindow = new PopupWindow(hintView, 30 * 3, 30 * 3);
            } else if (UserSession.getScreenHeight() >= 480 && UserSession.getScreenHeight() < 800) {
                popupWindow = new PopupWindow(hintView, 16 * 3, 16 * 3);
            } else if (UserSession.getScreenHeight() >= 320 && UserSession.getScreenHeight() < 480) {
                popupWindow = new PopupWindow(hintView, 12 * 3, 12 * 3);
            }
        }

        // Rebuilds the letter from the index, e.g. index 5 gives 65 + 5 - 1 = 69, which is 'E' and
        // matches letters[5].
        String text = index == 0 ? "#"
                : Character.toString((char) (65 + index - 1));

        hintView.setText(text);

        // popupWindow stays null below a screen height of 320, so this guard skips showing; a
        // popup already on screen only needs update() because hintView's text was just changed.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.update();
            } else {
                if (getRootView() != null) {
                    popupWindow.showAtLocation(getRootView(), Gravity.CENTER,
                            0, 0);
                }
            }
        }
    }

    private void selectLetter(int index) {
        // With no listener set, neither the callback nor the hint happens.
        if (listener != null) {
            listener.onLetterChanged(letters[index]);

            if (hintEnabled) {
                showLetterHint(index);
            }
        }
    }

    /**
     * One shared Runnable, so removeCallbacks cancels exactly the posts made by scheduleDismiss.
     */
    Runnable dismissTask = new PopupDismissTask(this);

    private void scheduleDismiss() {
        if (handler == null) {
            if (ComBinedBookShelfView.instance.getHandler() != null) {
                handler = ComBinedBookShelfView.instance.getHandler();
            } else {
                handler = new Handler();
            }
        }
        // Each call posts another dismissal, so repeated moves queue several and whichever runs
        // first closes the popup.
        handler.postDelayed(dismissTask, 800);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();

        final int previousIndex = selectedIndex;

        // Maps y to a slot by proportion: on a view 540 high, y = 100 gives (int)(100 / 540 * 27)
        // = 5, the "E" slot. A y at or past the bottom gives 27 or more, which the range checks
        // below reject.
        final int index = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (previousIndex != index) {
                    if (index >= 0 && index < letters.length) {
                        selectLetter(index);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (previousIndex != index) {
                    if (index >= 0 && index < letters.length) {
                        selectLetter(index);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                // Unlike ACTION_UP, the move path schedules the dismissal even when hintEnabled is
                // false.
                scheduleDismiss();
                break;
            case MotionEvent.ACTION_UP:
                if (hintEnabled) {
                    scheduleDismiss();
                }
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
        }

        // Consuming every event keeps the rest of the gesture, its MOVE and UP events, coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touching) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }

        int height = getHeight();
        int width = getWidth();
        // Integer division makes each slot floor(height / 27) high and leaves any remainder empty
        // at the bottom.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.GRAY);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            if (UserSession.getScreenHeight() >= 1280) {
                paint.setTextSize(24.0f);
            } else if (UserSession.getScreenHeight() >= 800 && UserSession.getScreenHeight() < 1280) {
                paint.setTextSize(12.0f);
            } else if (UserSession.getScreenHeight() >= 480 && UserSession.getScreenHeight() < 800) {
                paint.setTextSize(9.0f);
            } else if (UserSession.getScreenHeight() >= 320 && UserSession.getScreenHeight() < 480) {
                paint.setTextSize(6.0f);
            }
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom edge of slot i, so letter i is drawn within
            // singleHeight * i to singleHeight * (i + 1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset() clears colour, size and typeface, which is why they are set again for every
            // letter; below a screen height of 320 no size is set and the default Paint size is
            // used.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
