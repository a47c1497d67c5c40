package com.galnelio.oa;

/**
 * The web host for the pages that ask for it (the training system, carm, "browser=yingtx6"):
 * the same page screen as DWebViewActivity.
 */
public class YingTx6Activity extends DWebViewActivity {
}
