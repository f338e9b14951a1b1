// Stand-in for Minecraft's net.minecraft.util.ProblemReporter: collects problems met while reading data.
package net.minecraft.util;

public interface ProblemReporter {
    /** Forgets every problem. */
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);
}
