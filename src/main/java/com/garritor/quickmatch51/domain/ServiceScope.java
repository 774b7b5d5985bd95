package com.garritor.quickmatch51.domain;

/**
 * One service scope of a driver's registration; ServiceScopeDomain is the logistics firm's twin.
 */
public class ServiceScope {
    /**
     * Nothing in this class sets the field, so it is null unless a reply fills it.
     */
    private String services_scope;

    public String getServices_scope() {
        return services_scope;
    }
}
