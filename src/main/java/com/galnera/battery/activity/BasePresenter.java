package com.galnera.battery.activity;

/**
 * Marker of the presenters that a MainView is given through setPresenter.
 */
public interface BasePresenter {
}
