package org.obvivex.lib.resource.manager;

/** The name under which some parts implement WBManager (a list of resources by position). */
public interface WBResManager extends WBManager {
}
