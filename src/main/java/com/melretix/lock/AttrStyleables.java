package com.melretix.lock;

import com.clean.wonderlock.app213.booster.R;

/** The attribute sets the lock widgets read, each the R.styleable of the same name. */
public final class AttrStyleables {
    public static final int[] MyCardButton = R.styleable.MyCardButton;
}
