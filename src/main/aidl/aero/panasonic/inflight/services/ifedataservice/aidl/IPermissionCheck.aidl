package aero.panasonic.inflight.services.ifedataservice.aidl;

interface IPermissionCheck {
    boolean checkPermission(String appId, String permissionName);
}
