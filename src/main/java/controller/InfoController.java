package controller;

/**
 * Controller object the user Info service (aero.panasonic.inflight.services.user.v2.info.Info)
 * creates and holds for its lifetime; Info calls no members on it.
 */
public class InfoController {
}
