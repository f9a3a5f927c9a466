package aero.panasonic.inflight.services.user.v2.info;

import aero.panasonic.inflight.services.user.v2.ConflictItem;

/**
 * Class describing a conflict related to a {@link Sync#synchronize() synchronize} operation.
 */
public class InfoConflictItem extends ConflictItem {
}
