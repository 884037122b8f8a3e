/*
 * Holds a list of ResponseBean values, initially null.
 */
package com.quadalia.mediclinic.WebService;

import java.util.ArrayList;

public class BabyResponceBean {
    ArrayList<ResponseBean> arrayListBabyResponce=null;
}
