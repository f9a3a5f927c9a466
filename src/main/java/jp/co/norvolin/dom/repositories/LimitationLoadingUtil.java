/*
 * Holds the steps behind the cached limitation loaders: parse the app-version master file for a
 * last-modified value, pick the first requirement the app version fails, map it to a limitation
 * type, and build the status or localized Limitation. updateMasterfile downloads a fresh copy to a
 * temp file and renames it into the master-file directory under its last-modified time. It returns
 * that time so it can later go to loadEntityFromMasterfile, which looks the file up by the same
 * decimal string. Failures in loading and downloading are logged or swallowed and turned into
 * null.
 */
package jp.co.norvolin.dom.repositories;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.masterfiles.MasterfileTasks;
import jp.co.norvolin.dom.sources.Limitation;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.AppUpdateInfo;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

class LimitationLoadingUtil {

    private LimitationLoadingUtil() {
    }

    static MasterfileJsonJalAppVersionEntity loadEntityFromMasterfile(Long lastModified) {
        Logger.d("[Ph1.3] : lastModified=", lastModified);

        // Without a last-modified value there is no file to name, so null is returned, and a null
        // entity makes findNonSatisfiedRequirement report no unmet requirement.
        if (lastModified == null) {
            Logger.d("[Ph1.3] : lastModified is null");

            return null;
        }
        try {
            // Class.cast throws ClassCastException if the parser yields another type, and that,
            // like any exception from the callable, lands in the catch and gives null. A null call
            // result casts to null.
            MasterfileJsonJalAppVersionEntity entity = MasterfileJsonJalAppVersionEntity.class
                    .cast(MasterfileTasks.createParseCallableOrNullOrThrow(
                            MasterFileEnum.JAL_APP_VERSION,
                            ParsingFunctions.MASTERFILE_JAL_APP_VERSION,
                            lastModified.toString()
                    ).call());

            Logger.d("[Ph1.3] : entity=" + entity);

            return entity;
        } catch (Exception e) {
            Logger.d(e);
            Logger.d("[Ph1.3] : ", e);

            return null;
        }
    }

    static MasterfileJsonJalAppVersionEntity.Requirement findNonSatisfiedRequirement(
            String appVersion, MasterfileJsonJalAppVersionEntity entity) {
        Logger.d("[Ph1.3] : appVersion=" + appVersion);
        Logger.d("[Ph1.3] : entity=" + entity);

        if (entity == null) {
            Logger.d("[Ph1.3] : entity is null");

            return null;
        }
        final MasterfileJsonJalAppVersionEntity.Requirement[] requirements = entity.requirements;
        if (requirements == null || requirements.length == 0) {
            Logger.d("[Ph1.3] : no requirements defined");

            return null;
        }
        // Requirements are scanned in array order, and the first one whose version is above the
        // app version wins. For example, app version 1.2.0 against requirements 1.1.0 then 1.3.0:
        // 1.1.0 compares non-negative and is skipped, and 1.3.0 compares negative and is returned.
        // An equal version compares to 0 and counts as satisfied.
        final int[] appVersionArray = Util.toVersionArray(appVersion);
        for (MasterfileJsonJalAppVersionEntity.Requirement requirement : requirements) {
            final String requiredVersion = requirement.version;

            Logger.d("[Ph1.3] : requiredVersion=" + requiredVersion);

            // negative: appVersion is less
            if (Util.compareVersionArray(
                    appVersionArray,
                    Util.toVersionArray(requiredVersion)) < 0) {
                Logger.d("[Ph1.3] : non-satisfied-requirements found");

                return requirement;
            }
        }
        Logger.d("[Ph1.3] : non-satisfied-requirement NOT found");
        return null;
    }

    static LimitationTypeEnum toLimitationTypeEnum(MasterfileJsonJalAppVersionEntity.Requirement requirement) {
        Logger.d("[Ph1.3] : requirement=" + requirement);

        LimitationTypeEnum limitationTypeEnum;
        // null means every requirement is met or none could be read, and force is judged by
        // LimitationTypeEnum.isForce on the raw flag.
        if (requirement == null) {
            limitationTypeEnum = LimitationTypeEnum.NONE;
        } else if (LimitationTypeEnum.isForce(requirement.force)) {
            limitationTypeEnum = LimitationTypeEnum.FORCE_UPDATE;
        } else {
            limitationTypeEnum = LimitationTypeEnum.ANNOUNCE_UPDATE;
        }

        Logger.d("[Ph1.3] : limitationType=" + limitationTypeEnum);

        return limitationTypeEnum;
    }

    static LimitationStatus createLimitationStatus(LimitationTypeEnum limitationTypeEnum) {
        Logger.d("[Ph1.3] : limitationType=" + limitationTypeEnum);

        LimitationStatus limitationStatus = LimitationStatus.create(limitationTypeEnum);

        Logger.d("[Ph1.3] : limitationStatus=" + limitationStatus);

        return limitationStatus;
    }

    static Limitation createLimitation(Locale appLocale,
                                       MasterfileJsonJalAppVersionEntity.Requirement requirement,
                                       LimitationTypeEnum limitationType,
                                       Long appUpdateAnnouncementIntervalStartTimeMillis) {
        Logger.d("[Ph1.3] : appLocale=" + appLocale);
        Logger.d("[Ph1.3] : requirement=" + requirement);
        Logger.d("[Ph1.3] : limitationType=" + limitationType);
        Logger.d("[Ph1.3] : appUpdateAnnouncementIntervalStartTimeMillis=" + appUpdateAnnouncementIntervalStartTimeMillis);

        String languageCode = AppLocales.getLanguageCodeByAppLocale(appLocale);

        Logger.d("[Ph1.3] : languageCode=" + languageCode);

        // Title and message are looked up by the language code derived from the locale, and with
        // no requirement both stay null.
        String title = requirement == null ? null : Util.getOrNull(requirement.title, languageCode);

        Logger.d("[Ph1.3] : title=" + title);

        String message = requirement == null ? null : Util.getOrNull(requirement.message, languageCode);

        Logger.d("[Ph1.3] : message=" + message);

        // The type and localized texts go to AppUpdateInfo.createOrNull together with the interval
        // start, and Limitation pairs that info, possibly null, with the type.
        Limitation limitation = Limitation.create(limitationType, AppUpdateInfo.createOrNull(
                appLocale,
                limitationType,
                title,
                message,
                appUpdateAnnouncementIntervalStartTimeMillis));

        Logger.d("[Ph1.3] : limitation=" + limitation);

        return limitation;
    }

    /**
     * Returns the last-modified time of the newly stored file, or null if the download failed or
     * the file could not be moved.
     */
    static Long updateMasterfile() {
        return updateMasterfile(
                MasterFileEnum.JAL_APP_VERSION,
                ParsingFunctions.MASTERFILE_JAL_APP_VERSION);
    }

    private static <Entity> Long updateMasterfile(MasterFileEnum masterFileEnum,
                                                  ParsingFunction<Entity> parsingFunction) {
        Logger.d("[Ph1.3] : updateMasterfile");

        TaskDownloadResponse successResponse =
                downloadMasterfileAsTempFileQuietly(masterFileEnum, parsingFunction);

        Logger.d("[Ph1.3] : successResponse=" + successResponse);

        if (successResponse == null) {
            return null;
        }
        Long newLastModified = moveTempFileToFilesDirQuietly(successResponse);

        Logger.d("[Ph1.3] : newLastModified=", newLastModified);

        return newLastModified;
    }

    private static <Entity> TaskDownloadResponse<MasterFileEnum, Entity> downloadMasterfileAsTempFileQuietly(
            MasterFileEnum masterFileEnum, ParsingFunction<Entity> parsingFunction) {
        TaskDownloadResult<MasterFileEnum, Entity> result;
        try {
            result = MasterfileTasks
                    .createDownloadCallable(masterFileEnum, parsingFunction)
                    .call();

        } catch (Exception e) {
            return null;
        }
        // Exceptions from the download and unsuccessful results both collapse into null, so the
        // caller sees only a response or nothing.
        return result == null || !result.isSucceeded() ? null : result.getResponse();
    }

    private static Long moveTempFileToFilesDirQuietly(
            TaskDownloadResponse<MasterFileEnum, ?> successResponse) {
        if (successResponse == null) {
            return null;
        }
        try {
            MasterFileEnum masterFileEnum = successResponse.getParam();
            File responseFile = successResponse.getResponseFile();
            // The temp file's own modification time becomes both the stored file's name and the
            // returned value, so reading the file back needs exactly this number.
            Long lastModified = responseFile.lastModified();

            File movedFile = FileHelper.Files.Masterfiles.getFile(masterFileEnum, String.valueOf(lastModified));
            // renameTo returns false instead of throwing when the move fails, and that turns into
            // null here.
            boolean moved = responseFile.renameTo(movedFile);

            return moved ? lastModified : null;
        } catch (IOException e) {
            Logger.d(e);
            return null;
        }
    }
}
