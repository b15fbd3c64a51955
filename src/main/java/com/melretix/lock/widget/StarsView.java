/*
 * Shows a row of five star images that light up and pulse in turn to pick a rating from one to
 * five. Half a second after inflation all five stars play once as an intro. After that, tapping
 * star N while no rating is in progress lights stars 1 to N. animateStars resets every star to the
 * unlit image and gathers the chosen stars, then a background RxJava stream posts each star's
 * animation to the UI thread 150 ms apart. animateStar grows and shrinks one star; when the count
 * of finished stars reaches clickedNum, it reports the rating to the StarsCallback and clears
 * clickedNum so taps work again.
 */
package com.melretix.lock.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.Logger;

import com.clean.wonderlock.app213.booster.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.util.ArrayList;

/**
 * rate view
 */
public final class StarsView extends RelativeLayout {
  /**
   * Stars picked for the current run, in order from star1; cleared and refilled by each
   * animateStars call.
   */
  private final ArrayList<ImageView> starViews = new ArrayList<>();
  /**
   * Length in milliseconds of the grow step of each star's pulse.
   */
  private final long duration = 60L;
  private ImageView star1;
  private ImageView star2;
  private ImageView star3;
  private ImageView star4;
  private ImageView star5;
  /**
   * Receives the rating once its run ends; setCallback and setRateCallback both write this field.
   */
  private StarsCallback callback;
  /**
   * anim disposable
   */
  private Disposable disposable;
  /**
   * clicked number
   */
  private int clickedNum;
  /**
   * anim complete number
   */
  private int scaleNum;

  public StarsView(Context context) {
    super(context);
    initView(context, null, 0);
  }

  public StarsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0);
  }

  public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr);
  }

  /**
   * init view
   *
   * @param context context
   * @param attrs attrs
   * @param defStyleAttr defStyleAttr
   */
  public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    View view = LayoutInflater.from(context).inflate(R.layout.view_stars, this);

    star1 = (ImageView) view.findViewById(R.id.iv_vs_1);
    star2 = (ImageView) view.findViewById(R.id.iv_vs_2);
    star3 = (ImageView) view.findViewById(R.id.iv_vs_3);
    star4 = (ImageView) view.findViewById(R.id.iv_vs_4);
    star5 = (ImageView) view.findViewById(R.id.iv_vs_5);

    if (star1 != null) {
      star1.setOnClickListener(new OnClickListener() {
        public final void onClick(View view) {
          // clickedNum stays nonzero from a tap until the tapped run finishes, so taps made while
          // stars are still pulsing are ignored; the intro run leaves it at 0, so a tap during the
          // intro is accepted.
          if (getClickedNum() == 0) {
            setClickedNum(1);
            animateStarsOf(StarsView.this, 1);
          }
        }
      });
    }

    if (star2 != null) {
      star2.setOnClickListener(new OnClickListener() {
        public final void onClick(View view) {
          if (getClickedNum() == 0) {
            setClickedNum(2);
            animateStarsOf(StarsView.this, 2);
          }
        }
      });
    }

    if (star3 != null) {
      star3.setOnClickListener(new OnClickListener() {
        public final void onClick(View view) {
          if (getClickedNum() == 0) {
            setClickedNum(3);
            animateStarsOf(StarsView.this, 3);
          }
        }
      });
    }

    if (star4 != null) {
      star4.setOnClickListener(new OnClickListener() {
        public final void onClick(View view) {
          if (getClickedNum() == 0) {
            setClickedNum(4);
            animateStarsOf(StarsView.this, 4);
          }
        }
      });
    }

    if (star5 != null) {
      star5.setOnClickListener(new OnClickListener() {
        public final void onClick(View view) {
          if (getClickedNum() == 0) {
            setClickedNum(5);
            animateStarsOf(StarsView.this, 5);
          }
        }
      });
    }

    // Intro run of all five stars with clickedNum still 0; scaleNum counts from 1 upward, so the
    // equality check in animateStar does not match and no callback fires for this run.
    StarsView.this.postDelayed(new Runnable() {
      public final void run() {
        animateStarsOf(StarsView.this, 5);
      }
    }, 500L);
  }

  /**
   * Static forwarders used from the anonymous listeners and runnables to reach the private
   * animation methods.
   */
  public static final void animateStarsOf(StarsView view, int clicked) {
    view.animateStars(clicked);
  }

  public static final void animateStarOf(StarsView view, ImageView star) {
    view.animateStar(star);
  }

  /**
   * animate stars
   *
   * @param clicked click number
   */
  private final void animateStars(final int clicked) {
    // Stops the stream of an earlier run so it posts no more stars; animations already posted keep
    // running.
    if (disposable != null) {
      disposable.dispose();
    }

    // Every star goes back to the unlit image first, so a shorter rating after a longer one leaves
    // no extra lit stars.
    if (star1 != null) {
      star1.setImageResource(R.drawable.rate_star_nor);
    }

    if (star2 != null) {
      star2.setImageResource(R.drawable.rate_star_nor);
    }

    if (star3 != null) {
      star3.setImageResource(R.drawable.rate_star_nor);
    }

    if (star4 != null) {
      star4.setImageResource(R.drawable.rate_star_nor);
    }

    if (star5 != null) {
      star5.setImageResource(R.drawable.rate_star_nor);
    }

    starViews.clear();

    // Index 0 matches no case, so the list gets stars 1 to clicked; for example clicked = 3 adds
    // star1, star2 and star3, and a value above 5 still adds only the five stars.
    for (int i = 0; i <= clicked; i++) {
      switch (i) {
        case 1:
          starViews.add(star1);
          break;
        case 2:
          starViews.add(star2);
          break;
        case 3:
          starViews.add(star3);
          break;
        case 4:
          starViews.add(star4);
          break;
        case 5:
          starViews.add(star5);
          break;
      }
    }

    // Count of finished pulses for this run, compared with clickedNum in animateStar.
    scaleNum = 0;

    // each star is animated on the UI thread, one after another with a pause in between
    disposable = Observable.fromIterable(starViews)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(new Function() {
          @Override
          public Object apply(Object item) {
            // Runs on an io thread: the star's animation is posted to the UI thread, then the
            // sleep holds back the next item, so with three stars the pulses start about 0, 150
            // and 300 ms apart.
            final ImageView star = (ImageView) item;
            StarsView.this.post(new Runnable() {
              public final void run() {
                animateStarOf(StarsView.this, star);
              }
            });

            try {
              Thread.sleep(150L);
            } catch (Exception e) {
              Logger.error(" startAnim e = " + e);
            }
            // RxJava 2 rejects null from map, so a placeholder value is returned; the result is
            // not used.
            return Unit.INSTANCE;
          }
        })
        .subscribe();
  }

  /**
   * animate star
   *
   * @param star image view of star
   */
  private final void animateStar(final ImageView star) {
    // Lights the star before the pulse starts.
    star.setImageResource(R.drawable.rate_star);

    // Grows the star to 1.2 times its size; the shrink back to 1.0 is chained from this
    // animation's end listener, not run in parallel.
    star.animate()
        .scaleX(1.2F)
        .scaleY(1.2F)
        .setDuration(duration)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            star.animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .setListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    // Counted only after the shrink ends, so the callback waits for the last star
                    // to settle; with clickedNum = 3 it fires on the third finished shrink.
                    scaleNum++;

                    if (scaleNum == getClickedNum()) {
                      if (getCallback() != null) {
                        getCallback().onComplete(getClickedNum());
                      }

                      // Reset after the callback, which reopens the tap gate in the click
                      // listeners.
                      setClickedNum(0);
                    }
                  }
                });
          }
        });
  }

  public final StarsCallback getCallback() {
    return callback;
  }

  public final int getClickedNum() {
    return clickedNum;
  }

  public final Disposable getDisposable() {
    return disposable;
  }

  public final long getDuration() {
    return duration;
  }

  public final ArrayList<ImageView> getIvList() {
    return starViews;
  }

  public final int getScaleNum() {
    return scaleNum;
  }

  public final void setCallback(StarsCallback callback) {
    this.callback = callback;
  }

  public final void setClickedNum(int clickedNum) {
    this.clickedNum = clickedNum;
  }

  public final void setDisposable(Disposable disposable) {
    this.disposable = disposable;
  }

  /**
   * set rate callback
   *
   * @param callback callback
   */
  public final void setRateCallback(StarsCallback callback) {
    this.callback = callback;
  }

  public final void setScaleNum(int scaleNum) {
    this.scaleNum = scaleNum;
  }

  /**
   * Receives the tapped star count, 1 to 5.
   */
  public interface StarsCallback {
    void onComplete(int clickedNum);
  }
}
