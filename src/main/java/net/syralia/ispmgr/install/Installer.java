package net.syralia.ispmgr.install;

/**
  * A common interface for installers.
  */
public interface Installer {

    /**
     * For ISPModuleInstaller, calls after a successful install do nothing.
     */
    public void install();
}
