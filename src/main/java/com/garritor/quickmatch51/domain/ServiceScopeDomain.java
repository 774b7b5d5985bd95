/*
 * Wraps a single services_scope string; the only constructor requires it, so every instance is
 * built with a value, which may still be null.
 */
package com.garritor.quickmatch51.domain;

public class ServiceScopeDomain {
    private String services_scope;

    public String getServices_scope() {
        return services_scope;
    }

    public void setServices_scope(String services_scope) {
        this.services_scope = services_scope;
    }

    public ServiceScopeDomain(String services_scope) {
        this.services_scope = services_scope;
    }
}
