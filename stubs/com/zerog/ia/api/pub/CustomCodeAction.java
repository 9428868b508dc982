package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's custom code action API (the installer itself can't be had here):
 * the base class of CheckPropFile, CheckPropConditions, CheckVersion and WritePropFile. The
 * installer runs install() with the proxy that holds its variables.
 */
public abstract class CustomCodeAction {

	public abstract void install(InstallerProxy ip);

	public abstract void uninstall(UninstallerProxy up);

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
