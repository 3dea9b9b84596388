/*
 * Runs one pass of a scheduled background job and reports to the job scheduler whether it should
 * run again. The job type picks the work: type 0 sends registration requests for pending
 * accessories read from a local database, type 1 sends a device add or pre-add request, and any
 * other type sends a heartbeat. Each network step builds a request through the factory methods and
 * sends it. Each kind of failure is then mapped to a stored error code or a persisted counter, and
 * a reschedule flag is returned. That flag goes to jobFinished, and when it is false the matching
 * job ID is cancelled. The retryAllowed field is shared state: it limits authentication retries to
 * one nested attempt and, in the accessory path, records whether any registration failed.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.security.KeyStoreException;
import android.text.TextUtils;

import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.client.key.KeyHelper;
import com.sec.android.soagent.device.EmptyMandatoryFieldException;
import com.sec.android.soagent.service.AccessoryJobService;
import com.sec.android.soagent.service.AddJobService;
import com.sec.android.soagent.service.HeartBeatJobService;

import java.util.ArrayList;

public final class JobTask extends AgreementSettings {
   /**
    * Selects the branch in runJob: 0 for accessories, 1 for adding the device, and any other value
    * for the heartbeat.
    */
   public final int jobType;
   public final CertJobService jobService;
   /**
    * Mutable on purpose. In the add and heartbeat paths it permits one extra attempt after an
    * AUTH_2001 or AUTH_2100 error. In the accessory path it is the reschedule flag passed to
    * jobFinished.
    */
   public boolean retryAllowed;
   public final JobParameters jobParams;

   /**
    * Fixes the type to 0 and starts retryAllowed at false, so an accessory pass reschedules only
    * if some registration later fails.
    */
   public JobTask(AccessoryJobService service, JobParameters params) {
      this.jobType = 0;
      this.jobService = service;
      this.retryAllowed = false;
      this.jobParams = params;
   }

   /**
    * Starts retryAllowed at true, so the add and heartbeat paths have one authentication retry
    * available.
    */
   public JobTask(CertJobService service, JobParameters params, int jobType) {
      this.jobType = jobType;
      this.jobService = service;
      this.retryAllowed = true;
      this.jobParams = params;
   }

   /**
    * Routes any exception from the request constructor through rethrow, so it propagates unchanged
    * without a throws clause on this method.
    */
   public AccessoryRequest newAccessoryRequest(AccessoryInfo accessory) {
      try {
         return new AccessoryRequest(this.jobService.context, accessory);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Identical to newAddDeviceRequest except that 2 is passed to both the body and the client
    * instead of 0. Certificates are attached only when the keystore check passes; otherwise the
    * body gets null.
    */
   public AddDeviceClient newPreAddDeviceRequest(String path, String uniqueNumber) throws EmptyMandatoryFieldException {
      CertJobService service = this.jobService;
      Context context = service.context;
      ArrayList certList = RandomTokens.isSakKeystoreSupported(context)
              ? service.getCertList(KeyHelper.Sequence.ADD, uniqueNumber) : null;
      DeviceObject body = new DeviceObject(context, uniqueNumber, certList, 2);
      return new AddDeviceClient(context, path, "POST", body, uniqueNumber, 2);
   }

   public AddDeviceClient newAddDeviceRequest(String path, String uniqueNumber) throws EmptyMandatoryFieldException {
      CertJobService service = this.jobService;
      Context context = service.context;
      ArrayList certList = RandomTokens.isSakKeystoreSupported(context)
              ? service.getCertList(KeyHelper.Sequence.ADD, uniqueNumber) : null;
      DeviceObject body = new DeviceObject(context, uniqueNumber, certList, 0);
      return new AddDeviceClient(context, path, "POST", body, uniqueNumber, 0);
   }

   /**
    * Uses mode 1, no certificate list, the PUT method and a fixed heartbeat path, whatever the
    * keystore support.
    */
   public AddDeviceClient newHeartBeatRequest(String uniqueNumber) throws EmptyMandatoryFieldException {
      Context context = this.jobService.context;
      DeviceObject body = new DeviceObject(context, uniqueNumber, null, 1);
      return new AddDeviceClient(context, "/api/v1/device/heartbeat", "PUT", body, uniqueNumber, 1);
   }

   /**
    * Returns the reschedule flag. It is false only when the heartbeat is sent without an
    * exception, and true after every caught failure. A KeyStoreException is not caught here.
    */
   public boolean doHeartBeat() throws KeyStoreException {
      CertJobService service = this.jobService;
      Logger.logStep(8);

      try {
         this.newHeartBeatRequest(this.jobParams.getTransientExtras().getString("uniqueNumber"))
                 .send(AgreementSettings.getHeartbeatUrl(service.context));
         // Reached only after send returns normally, so a failed attempt leaves the retry count as
         // it was.
         AgreementSettings.resetRetryCount(service.context);
         return false;
      } catch (RestfulClient.RestException e) {
         Logger.warn("HeartBeatJobService", e.getMessage());
      } catch (RestfulClient.DIRException e) {
         String errorCode = e.getCode();
         Logger.error("HeartBeatJobService", errorCode + " : " + e.getMessage());
         // Any DIR code other than the two authentication codes is stored as HTTP_UNAUTHORIZED,
         // with no retry.
         if (!"AUTH_2001".equals(errorCode) && !"AUTH_2100".equals(errorCode)) {
            AgreementSettings.setErrorCode(service.context, "HTTP_UNAUTHORIZED");
         } else if (this.retryAllowed) {
            // Retry once on these authentication errors before counting them
            this.retryAllowed = false;
            // The nested call's result is returned: a successful retry is not rescheduled.
            return this.doHeartBeat();
         } else {
            // This is the second authentication failure. The stored count is read and incremented:
            // 2 becomes 3, and a missing value gives 1.
            Context context = service.context;
            AgreementSettings.setSecuRetryCount(context,
                    context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("SECU_RETRY_COUNT", 0) + 1);
         }
      } catch (RestfulClient.ForbiddenException e) {
         Logger.error("HeartBeatJobService", "Result code is forbidden");
         AgreementSettings.setErrorCode(service.context, "HTTP_FORBIDDEN");
      } catch (EmptyMandatoryFieldException e) {
         // A missing mandatory field bumps POLLING_COUNT in the same read-plus-one way, without
         // setting an error code.
         Context context = service.context;
         AgreementSettings.setPollingCount(context,
                 context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("POLLING_COUNT", 0) + 1);
         Logger.error("HeartBeatJobService", "MandatoryField is Empty");
      }

      return true;
   }

   /**
    * Returns the reschedule flag. It is false only when the single-SKU branch sends the add
    * request without an exception. Every other branch and every caught failure returns true, so
    * the job keeps running until that branch succeeds.
    */
   public boolean addDevice() throws KeyStoreException {
      CertJobService service = this.jobService;
      boolean reschedule = false;
      Logger.logStep(5);

      try {
         String path = "/api/v1/device";
         // Keystore support switches to the newer endpoint, the same case in which the request
         // factories attach a certificate list.
         if (RandomTokens.isSakKeystoreSupported(service.context)) {
            path = "/api/v1/new/device";
         }

         if (DeviceProperties.isSingleSkuAllowed()) {
            Logger.logStep(6);
            AccessoryDatabase.getInstance(service.context).insertLog("AddJobService - TssActivated");
            this.newAddDeviceRequest(path, this.jobParams.getTransientExtras().getString("uniqueNumber"))
                    .send(AgreementSettings.serverUrl);
            AgreementSettings.resetRetryCount(service.context);
         } else {
            // The pre-add request is skipped once the device counts as registered, but the job is
            // still rescheduled below.
            if (!AgreementSettings.isDeviceRegistered(service.context)) {
               AccessoryDatabase.getInstance(service.context).insertLog("AddJobService - PreAddClient");
               this.newPreAddDeviceRequest(path, this.jobParams.getTransientExtras().getString("uniqueNumber"))
                       .send(AgreementSettings.serverUrl);
            }

            reschedule = true;
         }

         return reschedule;
      } catch (RestfulClient.RestException e) {
         Logger.fail("AddJobService", "addDevice RestException : " + e);
         AccessoryDatabase.getInstance(service.context).insertLog("AddJobService - RestException : " + e.getMessage());
         return true;
      } catch (RestfulClient.DIRException e) {
         String errorCode = e.getCode();
         Logger.info("AddJobService", errorCode + " : " + e.getMessage());
         AccessoryDatabase.getInstance(service.context).insertLog("AddJobService - DIRException : " + e.getMessage());
         // Same code mapping as doHeartBeat, except that each outcome returns true at once instead
         // of falling through.
         if (!"AUTH_2001".equals(errorCode) && !"AUTH_2100".equals(errorCode)) {
            AgreementSettings.setErrorCode(service.context, "HTTP_UNAUTHORIZED");
            return true;
         }

         if (this.retryAllowed) {
            // Retry once on these authentication errors before counting them
            this.retryAllowed = false;
            // The nested result is returned: a successful retry is not rescheduled.
            return this.addDevice();
         }

         Context context = service.context;
         AgreementSettings.setSecuRetryCount(context,
                 context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("SECU_RETRY_COUNT", 0) + 1);
         return true;
      } catch (RestfulClient.ForbiddenException e) {
         Logger.info("AddJobService", "Result code is forbidden : " + e.getMessage());
         AccessoryDatabase.getInstance(service.context).insertLog("AddJobService - ForbiddenException : " + e.getMessage());
         AgreementSettings.setErrorCode(service.context, "HTTP_FORBIDDEN");
         return true;
      } catch (EmptyMandatoryFieldException e) {
         // Unlike the heartbeat path, this also stores FE_soagent as the error code after bumping
         // POLLING_COUNT.
         Context context = service.context;
         AgreementSettings.setPollingCount(context,
                 context.getSharedPreferences("DEVICE_PREFERENCE", 0).getInt("POLLING_COUNT", 0) + 1);
         Logger.info("AddJobService", "MandatoryField is Empty : " + e.getMessage());
         AccessoryDatabase.getInstance(service.context)
                 .insertLog("AddJobService - EmptyMandatoryFieldException : " + e.getMessage());
         AgreementSettings.setErrorCode(service.context, "FE_soagent");
         return true;
      }
   }

   @Override
   public final void runJob() throws KeyStoreException {
      JobParameters params = this.jobParams;
      switch (this.jobType) {
      case 0: {
         Logger.logStep(14);
         AccessoryJobService service = (AccessoryJobService) jobService;
         Context context = service.context;
         ArrayList<AccessoryInfo> accessories = new ArrayList<>();
         Cursor cursor = null;

         try {
            String[] selectionArgs;
            // A provisioning flag of 0, or an agreement flag of 0, restricts the query to pending
            // rows (accstatus = 0) whose type is not PHONE COVER. All pending rows are read only
            // when the device is provisioned and the agreement flag is nonzero.
            if (Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) == 0) {
               Logger.error("IlllllIIIIIIIIllIIIl", "Setup Wizard is not completed");
               selectionArgs = new String[]{"PHONE COVER"};
               cursor = AccessoryDatabase.getInstance(context).query("accstatus = 0 AND acctype != ?", selectionArgs);
            } else if (Settings.System.getInt(context.getContentResolver(), "samsung_eula_agree", 0) != 0) {
               Logger.debug("IlllllIIIIIIIIllIIIl", "EULA is agreed");
               cursor = AccessoryDatabase.getInstance(context).query("accstatus = 0", null);
            } else {
               Logger.error("IlllllIIIIIIIIllIIIl", "EULA is not agreed");
               selectionArgs = new String[]{"PHONE COVER"};
               cursor = AccessoryDatabase.getInstance(context).query("accstatus = 0 AND acctype != ?", selectionArgs);
            }

            // Columns 1 to 5 feed createAccessoryInfo; column 0 is never read.
            if (cursor != null && cursor.moveToFirst()) {
               do {
                  AccessoryInfo accessory = AgreementSettings.createAccessoryInfo(cursor.getString(1), cursor.getString(2),
                          cursor.getInt(3), cursor.getString(4), cursor.getString(5));
                  // Drops rows with an empty serial, an empty or whitespace-only ID, or an ID of
                  // exactly "TWID:" before any request is built.
                  if (!TextUtils.isEmpty(accessory.serialNumber)
                          && !TextUtils.isEmpty(accessory.accessoryId)
                          && !TextUtils.isEmpty(accessory.accessoryId.trim())
                          && !"TWID:".equals(accessory.accessoryId)) {
                     accessories.add(accessory);
                  }
               } while (cursor.moveToNext());
            }
         } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
               cursor.close();
            }
         }

         if (accessories.size() > 0) {
            for (AccessoryInfo accessory : accessories) {
               int status = accessory.status;
               // Only new or previously failed accessories are sent. Other statuses are left as
               // they are and cannot change the reschedule flag.
               if (status != Accessory.STATUS_NEW && status != Accessory.STATUS_FAILED) {
                  continue;
               }

               Logger.logStep(15);
               Logger.debug("AccessoryJobService", "Start to add accessory");
               boolean registered = false;

               try {
                  // Called once per eligible accessory, before its request is built.
                  AgreementSettings.startJob(service.context);
                  this.newAccessoryRequest(accessory).send(AgreementSettings.serverUrl);
                  registered = true;
                  Logger.debug("AccessoryJobService", "Accessory registration is successful");
               } catch (RestfulClient.RestException e) {
                  Logger.fail("AccessoryJobService", "Failed to add accessory: " + e);
                  accessory.status = Accessory.STATUS_FAILED;
               } catch (RestfulClient.DIRException e) {
                  String errorCode = e.getCode();
                  Logger.info("AccessoryJobService", errorCode + " : " + e);
                  accessory.status = Accessory.STATUS_FAILED;
                  // Unlike the other paths, this stores the server's own code. AUTH_5000 and
                  // AUTH_5001 leave the error code untouched, though the accessory is still marked
                  // failed.
                  if (!"AUTH_5000".equals(errorCode) && !"AUTH_5001".equals(errorCode)) {
                     AgreementSettings.setErrorCode(service.context, errorCode);
                  }
               } catch (RestfulClient.ForbiddenException e) {
                  Logger.info("AccessoryJobService", "Result code is forbidden : " + e);
                  accessory.status = Accessory.STATUS_FAILED;
                  AgreementSettings.setErrorCode(service.context, "HTTP_FORBIDDEN");
               } finally {
                  // Runs in every outcome, so the accessory is passed to updateAccessory with its
                  // failure status even when an uncaught exception is leaving the loop.
                  AgreementSettings.updateAccessory(service.context, accessory);
               }

               // A failed registration reschedules the job
               if (!registered) {
                  this.retryAllowed = true;
               }
            }
         }

         // With three eligible accessories and one failure, true is passed and the job is not
         // cancelled. If all succeed, or none were eligible, retryAllowed keeps its initial false.
         service.jobFinished(params, this.retryAllowed);
         if (!this.retryAllowed) {
            // The job is cancelled exactly when no reschedule was requested. That includes the
            // case where nothing was sent.
            AgreementSettings.cancelJob(service.context, AgreementSettings.ACCESSORY_JOB_ID);
         }
         return;
      }
      case 1: {
         AddJobService service = (AddJobService) jobService;
         AgreementSettings.startJob(service.context);
         // addDevice may recurse once on an authentication error, and its final result decides
         // both jobFinished and cancellation.
         boolean reschedule = this.addDevice();
         service.jobFinished(params, reschedule);
         if (!reschedule) {
            AccessoryDatabase.getInstance(service.context).insertLog("AddJobService - cancelAddJobService");
            AgreementSettings.cancelJob(service.context, AgreementSettings.ADD_JOB_ID);
         }
         return;
      }
      default: {
         // Handles every job type other than 0 and 1.
         HeartBeatJobService service = (HeartBeatJobService) jobService;
         AgreementSettings.startJob(service.context);
         boolean reschedule = this.doHeartBeat();
         service.jobFinished(params, reschedule);
         if (!reschedule) {
            AgreementSettings.cancelJob(service.context, AgreementSettings.HEARTBEAT_JOB_ID);
         }
         return;
      }
      }
   }

   // Rethrows any exception, checked ones included, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
