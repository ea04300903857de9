/*
 * Screen contract: LoadingView's loading calls plus showVersion for an available update.
 */
package com.renvovan.soeasypay.business.about.view;

import com.renvovan.startup.common.domain.VersionUpdate;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface AboutView extends LoadingView {

    void showVersion(VersionUpdate versionUpdate);
}
