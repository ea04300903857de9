package com.renvovan.startup.common.http.domain;

/**
 * Result type of the requests whose answer carries no data.
 */
public class ResponseEmpty {
}
