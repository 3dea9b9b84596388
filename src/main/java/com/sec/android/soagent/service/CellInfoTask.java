/*
 * Runs one pass of the cell-info job. It takes the hashed IMEI cached under DEVICE_PREFERENCE, or,
 * when that is empty, sends the raw IMEI through ImeiInfo to obtain one. With the hash and a
 * certificate list from the owning service, it builds and sends a pseudonym request that carries
 * network and SIM codes, certificates and cell data. execute drives the pass through buildImeiInfo
 * and createPseudonymRequest, and it uses the service's context and job parameters. The periodic
 * job is cancelled only after a send succeeds.
 */
package com.sec.android.soagent.service;

import android.app.job.JobParameters;
import android.security.KeyStoreException;
import android.text.TextUtils;

import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.client.key.KeyHelper;
import com.sec.android.soagent.device.CellInfoJson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AgreementSettings;
import unnamed.CertJobService;
import unnamed.DeviceInfo;
import unnamed.ImeiInfo;
import unnamed.Logger;
import unnamed.DeviceInfoSupplier;
import unnamed.PseudonymRequest;
import unnamed.TelephonyUtils;

public final class CellInfoTask extends AgreementSettings {
    public final CellInfoJobService service;
    public final JobParameters jobParams;

    public CellInfoTask(CellInfoJobService cellInfoJobService, JobParameters jobParameters) {
        this.service = cellInfoJobService;
        this.jobParams = jobParameters;
    }

    @Override
    public final void execute() throws KeyStoreException {
        // An empty stored value means no hash is cached yet, and only then is the server asked for
        // one.
        String hashedImei = this.service.context.getSharedPreferences("DEVICE_PREFERENCE", 0).getString("HASHED_IMEI", "");
        if (TextUtils.isEmpty(hashedImei)) {
            try {
                ImeiInfo imeiInfo = this.buildImeiInfo();
                imeiInfo.execute(serverUrl);
                hashedImei = imeiInfo.hashedImei;
            } catch (org.json.JSONException | CellInfoJobService.NoImeiException | RestfulClient.RestException | RestfulClient.DIRException
                    | RestfulClient.ForbiddenException e) {
                // On any of these failures hashedImei stays empty, so the branch below logs a
                // failure instead of sending.
                Logger.logError("CellInfoJobService", "getHashedImei : " + e);
            }
        }

        boolean doneCellInfo = false;
        if (!TextUtils.isEmpty(hashedImei)) {
            try {
                ArrayList certList = this.service.getCertList(KeyHelper.Sequence.CELL_INFO, hashedImei);
                // A null list skips the send and leaves doneCellInfo false, so the periodic job
                // stays scheduled.
                if (certList != null) {
                    this.createPseudonymRequest(hashedImei, certList).execute(serverUrl);
                    // Resetting the ticket to 0 makes PreCheckerJobService's "current time <
                    // ticket" test fail, so it stops rescheduling this job.
                    clearCellInfoTicket(this.service.context, 0L);
                    doneCellInfo = true;
                }
            } catch (org.json.JSONException | RestfulClient.RestException | RestfulClient.DIRException | RestfulClient.ForbiddenException e) {
                Logger.logError("CellInfoJobService", "CellInfoTask : " + e);
            }
        } else {
            Logger.logFailure("CellInfoJobService", "Failed to get hashed imei");
        }
        // Passing false reports this run as done without asking for a reschedule, whether or not
        // the send succeeded.
        this.service.jobFinished(this.jobParams, false);
        if (doneCellInfo) {
            cancelJob(this.service.context, CELL_INFO_JOB_ID);
        }
    }

    /**
     * Positions 0, 1 and 2 of certs feed appCert, keyCert and rootCert. The whole object is nested
     * under deviceVO and posted to the pseudonym path.
     */
    public final PseudonymRequest createPseudonymRequest(String hashedImei, ArrayList certs) throws JSONException {
        CertJobService certJobService = this.service;
        DeviceInfo deviceInfo = new DeviceInfo();
        JSONObject deviceData = new JSONObject();
        deviceData.put("deviceID", hashedImei);
        deviceData.put("mccByNetwork", getTelephonyValue(TelephonyUtils.MCC_BY_NETWORK, certJobService.context));
        deviceData.put("mncByNetwork", getTelephonyValue(TelephonyUtils.MNC_BY_NETWORK, certJobService.context));
        deviceData.put("mccBySIM", getTelephonyValue(TelephonyUtils.MCC_BY_SIM, certJobService.context));
        deviceData.put("mncBySIM", getTelephonyValue(TelephonyUtils.MNC_BY_SIM, certJobService.context));
        deviceData.put("mccByDevice", getSuppliedValue(new DeviceInfoSupplier(0)));
        deviceData.put("appCert", CellInfoJson.encodeToString(certs, 0));
        deviceData.put("keyCert", CellInfoJson.encodeToString(certs, 1));
        deviceData.put("rootCert", CellInfoJson.encodeToString(certs, 2));
        CellInfoJson.putCellInfo(certJobService.context, deviceData);
        deviceInfo.put("deviceVO", deviceData);
        return new PseudonymRequest(certJobService.context, "/api/v1/device/pseudonym", deviceInfo);
    }

    public final ImeiInfo buildImeiInfo() throws CellInfoJobService.NoImeiException, JSONException {
        CertJobService certJobService = this.service;
        String imei = TelephonyUtils.getImei(certJobService.context, 0);
        // An empty IMEI throws NoImeiException, which execute catches and logs, so no request is
        // built.
        if (TextUtils.isEmpty(imei)) {
            throw new CellInfoJobService.NoImeiException();
        }
        return new ImeiInfo(certJobService.context, imei, System.currentTimeMillis());
    }
 }
