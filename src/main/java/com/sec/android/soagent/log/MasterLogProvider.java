/*
 * Supplies the settings that BaseLogProvider needs to gather logs for the Software Update
 * component: a fixed title, the app version, one log package name, the files to collect and a
 * status bundle. Log collection is always enabled and no files are excluded.
 */
package com.sec.android.soagent.log;

import android.os.Bundle;

import com.sec.android.soagent.db.SetupStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.BaseLogProvider;
import unnamed.LogDirectory;
import unnamed.LogFileCollector;

public class MasterLogProvider extends BaseLogProvider {

    @Override
    protected String getLogTitle() {
        return "Software Update";
    }

    @Override
    protected boolean isLogEnabled() {
        return true;
    }

    @Override
    protected String getAppVersion() {
        return AppInfo.getVersionName();
    }

    @Override
    protected String getLogPackageName() {
        return "com.sec.android.log.gnj0zk4j42";
    }

    @Override
    protected List getLogPackages() {
        List<String> list = new ArrayList<String>();
        list.add("com.sec.android.log.gnj0zk4j42");
        return list;
    }

    @Override
    protected List getLogFiles() {
        List<String> files = new ArrayList<String>();
        // Builds two paths, soagent0.log and soagent1.log, in the app's private log directory.
        for (int i = 0; i < 2; i++) {
            files.add(new File(getContext().getDir("log", 0), "soagent" + i + ".log").getAbsolutePath());
        }
        files.addAll(getExternalLogFiles());
        return files;
    }

    private List getExternalLogFiles() {
        // Adds the files that LogFileCollector gathers from the directory LogDirectory reports, so
        // they follow the two internal paths in the list.
        return LogFileCollector.collectFiles(getContext(), "log", LogDirectory.getLogDir(getContext()), 2);
    }

    @Override
    protected List getIgnoredFiles() {
        return new ArrayList<String>();
    }

    @Override
    protected Bundle getLogBundle() {
        // Creates a new SetupStatus on each call and returns its bundle.
        return new SetupStatus(getContext()).getBundle();
    }
}
