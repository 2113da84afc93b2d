/*
 * Gson-mapped object whose JSON keys are the digits "1" through "9", each bound to one
 * ServicesInfoDetail field. Gson fills only the keys present, so missing numbers stay null. Keys
 * beyond "9" are ignored, because by default Gson skips names it has no field for.
 */
package com.gartanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicesInfoModel {

    /**
     * Java identifiers cannot start with a digit, so key "N" maps to field _N with accessors getN
     * and setN; a tenth entry would need a new field, annotation and accessor pair.
     */
    @SerializedName("1")
    @Expose
    private ServicesInfoDetail _1;
    @SerializedName("2")
    @Expose
    private ServicesInfoDetail _2;
    @SerializedName("3")
    @Expose
    private ServicesInfoDetail _3;
    @SerializedName("4")
    @Expose
    private ServicesInfoDetail _4;
    @SerializedName("5")
    @Expose
    private ServicesInfoDetail _5;
    @SerializedName("6")
    @Expose
    private ServicesInfoDetail _6;
    @SerializedName("7")
    @Expose
    private ServicesInfoDetail _7;
    @SerializedName("8")
    @Expose
    private ServicesInfoDetail _8;
    @SerializedName("9")
    @Expose
    private ServicesInfoDetail _9;

    /**
     * Returns null when the JSON had no "1" key; the same holds for each getter up to get9, so
     * callers walking them in turn must check every result.
     */
    public ServicesInfoDetail get1() {
        return _1;
    }

    public void set1(ServicesInfoDetail _1) {
        this._1 = _1;
    }

    public ServicesInfoDetail get2() {
        return _2;
    }

    public void set2(ServicesInfoDetail _2) {
        this._2 = _2;
    }

    public ServicesInfoDetail get3() {
        return _3;
    }

    public void set3(ServicesInfoDetail _3) {
        this._3 = _3;
    }

    public ServicesInfoDetail get4() {
        return _4;
    }

    public void set4(ServicesInfoDetail _4) {
        this._4 = _4;
    }

    public ServicesInfoDetail get5() {
        return _5;
    }

    public void set5(ServicesInfoDetail _5) {
        this._5 = _5;
    }

    public ServicesInfoDetail get6() {
        return _6;
    }

    public void set6(ServicesInfoDetail _6) {
        this._6 = _6;
    }

    public ServicesInfoDetail get7() {
        return _7;
    }

    public void set7(ServicesInfoDetail _7) {
        this._7 = _7;
    }

    public ServicesInfoDetail get8() {
        return _8;
    }

    public void set8(ServicesInfoDetail _8) {
        this._8 = _8;
    }

    public ServicesInfoDetail get9() {
        return _9;
    }

    public void set9(ServicesInfoDetail _9) {
        this._9 = _9;
    }

}
