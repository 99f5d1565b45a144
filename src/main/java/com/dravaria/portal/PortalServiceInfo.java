package com.dravaria.portal;

import java.util.List;

/**
 * Services offered by the portal's domain answer: ids, their descriptions (same order) and the
 * default id.
 */
final class PortalServiceInfo {

    /**
     * Ids and descriptions pair up by index. The lists are stored as given and are null until set.
     */
    private List serviceIdList;
    private List serviceDescList;
    private String defaultServiceId;

    PortalServiceInfo() {
    }

    List getServiceIdList() {
        return serviceIdList;
    }

    void setServiceIdList(List serviceIdList) {
        this.serviceIdList = serviceIdList;
    }

    List getServiceDescList() {
        return serviceDescList;
    }

    void setServiceDescList(List serviceDescList) {
        this.serviceDescList = serviceDescList;
    }

    String getDefaultServiceId() {
        return defaultServiceId;
    }

    void setDefaultServiceId(String defaultServiceId) {
        this.defaultServiceId = defaultServiceId;
    }
}
