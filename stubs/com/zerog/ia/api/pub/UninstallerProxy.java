package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's uninstaller proxy (the installer itself can't be had here): the
 * actions' uninstall() takes it and calls nothing on it.
 */
public class UninstallerProxy {
}
