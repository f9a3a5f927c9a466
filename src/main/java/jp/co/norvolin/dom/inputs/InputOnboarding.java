package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

/**
 * Instances come only from the two factories below, since the constructor is private.
 */
public class InputOnboarding {

    public final Val<Integer> lastOnboardingVersion;

    private InputOnboarding(Val<Integer> lastOnboardingVersion) {
        this.lastOnboardingVersion = lastOnboardingVersion;
    }

    public static InputOnboarding createForSave(Val<Integer> lastOnboardingVersion) {
        return new InputOnboarding(lastOnboardingVersion);
    }

    /**
     * Wraps a raw stored value with Val.of, unlike createForSave, which keeps the caller's Val.
     */
    public static InputOnboarding createForLoad(Integer lastOnboardingVersion) {
        return new InputOnboarding(Val.of(lastOnboardingVersion));
    }
}
