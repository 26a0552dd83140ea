/*
 * Runnable holding an agent, a context and a force flag; run calls FlurryAgent.access$2300 only
 * while the agent's initialized flag is false, then always calls access$2800 with the flag.
 */
package com.flurry.android;

import android.content.Context;

final class SessionStarter implements Runnable {
    private FlurryAgent agent;
    private Context context;
    private boolean force;

    SessionStarter(FlurryAgent flurryAgent, Context appContext, boolean forceStart) {
        agent = flurryAgent;
        context = appContext;
        force = forceStart;
    }

    public final void run() {
        if(!agent.initialized)
            FlurryAgent.access$2300(agent, context);
        FlurryAgent.access$2800(agent, context, force);
    }
}
