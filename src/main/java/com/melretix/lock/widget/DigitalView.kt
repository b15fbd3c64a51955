/*
 * Draws a four-digit PIN pad from a DigitalTheme's image arrays and runs it in one of two modes:
 * setting a new code or checking typed input against a stored one. Each digit key appends to
 * inputPwd. verifyInput then vibrates if enabled, redraws the four dots and, once four digits are
 * in, hands them to the callback the current mode selects, before a 500 ms timer empties the
 * entry. animatePress then swaps in the pressed image and bounces the key, restoring the default
 * image when the animation ends. setTheme and the two mode setters can be called any time after
 * construction, since every constructor already inflates the layout and wires the keys.
 */
package com.melretix.lock.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.util.Callback
import app.util.Logger
import app.util.timer
import app.util.VibratorHelper
import com.clean.wonderlock.app213.booster.R
import com.melretix.lock.apps.AppPrefs
import com.melretix.lock.model.DigitalTheme

/**
 * Every constructor funnels into initViews, so the layout is inflated and the listeners are set
 * whichever one the inflater uses.
 */
class DigitalView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initViews(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs, defStyleAttr)
    }

    var digital1: ImageView? = null
    var digital2: ImageView? = null
    var digital3: ImageView? = null
    var digital4: ImageView? = null
    var btn1: ImageView? = null
    var btn2: ImageView? = null
    var btn3: ImageView? = null
    var btn4: ImageView? = null
    var btn5: ImageView? = null
    var btn6: ImageView? = null
    var btn7: ImageView? = null
    var btn8: ImageView? = null
    var btn9: ImageView? = null
    var btnClear: ImageView? = null
    var btn0: ImageView? = null
    var btnDel: ImageView? = null

    /**
     * True selects set mode and false selects check mode. setCheckPwd and setPwdCallback each
     * overwrite it, so the last one called decides, while both callbacks stay stored.
     */
    var setPwd: Boolean = false
    var setPwdCallback: PwdSetCallback? = null
    var checkPwdCallback: CheckPwdCallback? = null

    var themeBean: DigitalTheme = DigitalTheme()
    /**
     * Holds the digits typed so far, 0 to 4 in normal use. It can grow past 4 only if digits
     * arrive during the 500 ms before a full entry is cleared.
     */
    var inputPwd: String = ""
    /**
     * Compared by plain string equality once four digits are typed, so a value that isn't four
     * characters long never matches.
     */
    var correctPwd: String = ""

    fun initViews(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        val root = LayoutInflater.from(context).inflate(R.layout.view_digital, this)
        digital1 = root.findViewById<ImageView>(R.id.iv_vd_d1)
        digital2 = root.findViewById<ImageView>(R.id.iv_vd_d2)
        digital3 = root.findViewById<ImageView>(R.id.iv_vd_d3)
        digital4 = root.findViewById<ImageView>(R.id.iv_vd_d4)
        btn1 = root.findViewById<ImageView>(R.id.iv_vd_1)
        btn2 = root.findViewById<ImageView>(R.id.iv_vd_2)
        btn3 = root.findViewById<ImageView>(R.id.iv_vd_3)
        btn4 = root.findViewById<ImageView>(R.id.iv_vd_4)
        btn5 = root.findViewById<ImageView>(R.id.iv_vd_5)
        btn6 = root.findViewById<ImageView>(R.id.iv_vd_6)
        btn7 = root.findViewById<ImageView>(R.id.iv_vd_7)
        btn8 = root.findViewById<ImageView>(R.id.iv_vd_8)
        btn9 = root.findViewById<ImageView>(R.id.iv_vd_9)
        btnClear = root.findViewById<ImageView>(R.id.iv_vd_clear)
        btn0 = root.findViewById<ImageView>(R.id.iv_vd_0)
        btnDel = root.findViewById<ImageView>(R.id.iv_vd_del)

        // Runs while themeBean is still the default DigitalTheme(); a later setTheme calls it
        // again with the real theme.
        setButtonImages()

        // Each digit handler appends before calling verifyInput, so it sees the new length, and
        // any callback fires before the press animation starts. The second argument indexes the
        // theme's btnPressed and btnDefault arrays; digits 1 to 9 use 0 to 8.
        btn1!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "1"
                verifyInput()
                animatePress(v, 0)
            }
        })

        btn2!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "2"
                verifyInput()
                animatePress(v, 1)
            }
        })

        btn3!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "3"
                verifyInput()
                animatePress(v, 2)
            }
        })

        btn4!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "4"
                verifyInput()
                animatePress(v, 3)
            }
        })

        btn5!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                inputPwd += "5"
                verifyInput()
                animatePress(v, 4)
            }
        })

        btn6!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "6"
                verifyInput()
                animatePress(v, 5)
            }
        })

        btn7!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "7"
                verifyInput()
                animatePress(v, 6)
            }
        })

        btn8!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "8"
                verifyInput()
                animatePress(v, 7)
            }
        })

        btn9!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "9"
                verifyInput()
                animatePress(v, 8)
            }
        })

        // Index 9 of the button images belongs to the clear button, which has no click handler here
        btn0!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inputPwd += "0"
                verifyInput()
                animatePress(v, 10)
            }
        })

        btnDel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Deleting from an empty or one-digit entry, or from one past four digits typed
                // while a full entry waits to clear, leaves it empty. verifyInput still runs so
                // the dots refresh and the vibration plays, but a delete can never bring the
                // length to 4.
                inputPwd = if (inputPwd.length in 2..4) inputPwd.substring(0, inputPwd.length - 1) else ""
                verifyInput()
                animatePress(v, 11)
            }
        })
    }

    fun setCheckPwd(pwd: String, checkPwdCallback: CheckPwdCallback) {
        correctPwd = pwd
        setPwd = false
        this.checkPwdCallback = checkPwdCallback
    }

    /**
     * INVISIBLE rather than GONE keeps the key's slot in the layout, so the 0 and delete keys
     * don't shift. Hiding leaves whatever image was last set.
     */
    fun showFingerprint(show: Boolean) {
        if (show) {
            btnClear?.setImageResource(R.drawable.img_fingerprint)
        }
        btnClear?.setVisibility(if (show) View.VISIBLE else View.INVISIBLE)
    }

    fun setPwdCallback(callback: PwdSetCallback) {
        setPwd = true
        setPwdCallback = callback
    }

    fun setTheme(themeBean: DigitalTheme) {
        this.themeBean = themeBean
        setButtonImages()
    }

    interface PwdSetCallback {
        fun onPwdSet(pwd: String?)
    }

    interface CheckPwdCallback {
        fun onPwdRight()
        fun onPwdWrong()
    }

    fun clearInput() {
        inputPwd = ""
        showInputDots()
    }

    /**
     * Resets every dot and key to its default image. Index 9 of btnDefault is not used here, so
     * btnClear's image is left to showFingerprint. If an array is null or too short, the exception
     * is logged and the images set before it stay.
     */
    private fun setButtonImages() {
        try {
            digital1?.setImageResource(themeBean.pwdDefault!![0])
            digital2?.setImageResource(themeBean.pwdDefault!![1])
            digital3?.setImageResource(themeBean.pwdDefault!![2])
            digital4?.setImageResource(themeBean.pwdDefault!![3])
            btn1?.setImageResource(themeBean.btnDefault!![0])
            btn2?.setImageResource(themeBean.btnDefault!![1])
            btn3?.setImageResource(themeBean.btnDefault!![2])
            btn4?.setImageResource(themeBean.btnDefault!![3])
            btn5?.setImageResource(themeBean.btnDefault!![4])
            btn6?.setImageResource(themeBean.btnDefault!![5])
            btn7?.setImageResource(themeBean.btnDefault!![6])
            btn8?.setImageResource(themeBean.btnDefault!![7])
            btn9?.setImageResource(themeBean.btnDefault!![8])
            btn0?.setImageResource(themeBean.btnDefault!![10])
            btnDel?.setImageResource(themeBean.btnDefault!![11])
        } catch (e: Exception) {
            Logger.error(" setBtnImages e = $e")
        }
    }

    // Shows the pressed image and a scale bounce, then restores the default image
    private fun animatePress(v: View, index: Int) {
        if (v is ImageView) {
            v.setImageResource(themeBean.btnPressed!![index])
        }
        val animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f, 1f)
        val animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f, 1f)
        val set = AnimatorSet()
        // The 500 ms covers the whole 1 to 1.2 to 1 path, run on both axes at the same time.
        set.duration = 500
        set.play(animatorX).with(animatorY)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (v is ImageView) {
                    // Reads themeBean only when the animation ends, so a theme switched mid-press
                    // restores the new theme's image.
                    v.setImageResource(themeBean.btnDefault!![index])
                }
            }
        })
        set.start()
    }

    private fun verifyInput() {
        // The vibration runs for every key, delete included.
        if (AppPrefs.isVibrate()) {
            VibratorHelper.vibrate(context, 10)
        }
        showInputDots()
        // The check is for exactly 4: a fifth or later digit typed before the reset timer fires
        // matches nothing here, so no second callback runs.
        if (inputPwd.length == 4) {
            // Each branch needs the matching mode flag and a non-null callback. With no callback
            // registered, the entry still just resets after the timer.
            if (setPwd && setPwdCallback != null) {
                setPwdCallback!!.onPwdSet(inputPwd)
            }
            if (!setPwd && checkPwdCallback != null) {
                Logger.log("")
                if (inputPwd == correctPwd) {
                    checkPwdCallback!!.onPwdRight()
                } else {
                    checkPwdCallback!!.onPwdWrong()
                }
            }
            // 暂停500毫秒
            timer(500, true, object : Callback {
                override fun call() {
                    inputPwd = ""
                    showInputDots()
                }
            })
        }
    }

    private fun showInputDots() {
        // Starts from all-default dots, then fills the first N with pwdInputted images; for
        // example, length 2 fills dots 1 and 2. Lengths 0 and above 4 match no branch, so all four
        // dots stay empty.
        digital1?.setImageResource(themeBean.pwdDefault!![0])
        digital2?.setImageResource(themeBean.pwdDefault!![1])
        digital3?.setImageResource(themeBean.pwdDefault!![2])
        digital4?.setImageResource(themeBean.pwdDefault!![3])
        when (inputPwd.length) {
            1 -> digital1?.setImageResource(themeBean.pwdInputted!![0])
            2 -> {
                digital1?.setImageResource(themeBean.pwdInputted!![0])
                digital2?.setImageResource(themeBean.pwdInputted!![1])
            }
            3 -> {
                digital1?.setImageResource(themeBean.pwdInputted!![0])
                digital2?.setImageResource(themeBean.pwdInputted!![1])
                digital3?.setImageResource(themeBean.pwdInputted!![2])
            }
            4 -> {
                digital1?.setImageResource(themeBean.pwdInputted!![0])
                digital2?.setImageResource(themeBean.pwdInputted!![1])
                digital3?.setImageResource(themeBean.pwdInputted!![2])
                digital4?.setImageResource(themeBean.pwdInputted!![3])
            }
        }
    }
}
