/*
 * Gives MainActivity each tab's two header colours. setPresenter is declared with BasePresenter
 * rather than T, so it accepts any presenter type.
 */
package com.galnera.battery.activity.main;

import com.galnera.battery.activity.BasePresenter;

/**
 * A tab of the main screen. MainActivity recolours its title bar with the colours of the tab that
 * posts an IntHolder with its index.
 */
public interface MainView<T extends BasePresenter> {

    public void setPresenter(BasePresenter presenter);

    public int getHighlightColor();

    public int getNormalColor();
}
