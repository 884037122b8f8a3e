package com.quadalia.mediclinic.WebService;

/**
 * Reply holder passed to WebServiceCallbackInterface.
 */
public class ResponseBean {
}
