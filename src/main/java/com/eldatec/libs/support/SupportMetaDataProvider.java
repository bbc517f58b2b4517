package com.eldatec.libs.support;

import java.util.Map;

/**
 * Adds the caller's values to the metadata of each support ticket as it is built.
 */
public interface SupportMetaDataProvider {
    void onTicketExtraDataRequested(Map<String, Object> metaData);
}
