/*
 * Holds the TextView that ButterKnife binds to tv_agpstips.
 */
package com.zennevio.space.dialog;

import android.widget.TextView;

import butterknife.BindView;

import com.zennevio.space.R;

public class AgpsRfreshPop {

    @BindView(R.id.tv_agpstips)
    TextView tvAgpsTips;
}
