/*
 * Aggregates nine source objects into one value with public final fields: limitation, inputs,
 * masters, common, member, guest, offline-mode message parameters, Jaloalo data and in-flight
 * data. Unlike Common, Guest, Jaloalo, Limitation and Member, it has a public constructor rather
 * than a create factory.
 */
package jp.co.norvolin.dom.sources;

import jp.co.norvolin.dom.inputs.Inputs;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;

public class Sources {
    public final Limitation limitation;
    public final Inputs inputs;
    public final Masters masters;
    public final Common common;
    public final Member member;
    public final Guest guest;
    public final OfflinemodeMessageParam offlinemodeMessageParam;
    public final Jaloalo jaloalo;
    public final InFlight inFlight;

    /**
     * Stores each argument as given; none is checked, so a caller may leave any part null.
     */
    public Sources(Limitation limitation, Inputs inputs, Masters masters, Common common, Member member, Guest guest,
            OfflinemodeMessageParam offlinemodeMessageParam, Jaloalo jaloalo, InFlight inFlight) {
        this.limitation = limitation;
        this.inputs = inputs;
        this.masters = masters;
        this.common = common;
        this.member = member;
        this.guest = guest;
        this.offlinemodeMessageParam = offlinemodeMessageParam;
        this.jaloalo = jaloalo;
        this.inFlight = inFlight;
    }
}
