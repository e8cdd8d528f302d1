/*
 * Holds a version as four integers, which are parsed from a dotted string, copied from another
 * instance, or left at zero, and prints them back as a.b.c.d. The setters are private, so after
 * construction the values change only through resetFields.
 */
package com.ibm.wps.config.install;

import com.ibm.wps.config.utils.LogContainer;

import java.util.StringTokenizer;
import java.util.logging.Logger;

public class UnitVersion{

    public static Logger log = LogContainer.getLogger(UnitVersion.class);
    public UnitVersion() {
        resetFields();
    }

    public UnitVersion(String version) {
        resetFields();
        if(version !=null){
            StringTokenizer st = new StringTokenizer(version, ".");
            int x = 0;
            while (st.hasMoreTokens()){
                switch (++x){
                    case 1:
                        setFirstID(Integer.parseInt(st.nextToken()));
                        break;
                    case 2:
                        setSecondID(Integer.parseInt(st.nextToken()));
                        break;
                    case 3:
                        setThirdID(Integer.parseInt(st.nextToken()));
                        break;
                    case 4:
                        setForthID(Integer.parseInt(st.nextToken()));
                        break;
                    default:
                        log.finer("Found too many separators in version: "+version);
                        // The extra token must still be consumed; otherwise hasMoreTokens would
                        // stay true and the loop would never end.
                        st.nextToken();
                        break;
                }
            }
        }
    }
    /**
     * A null source leaves the version at 0.0.0.0.
     */
    public UnitVersion(UnitVersion version){
        resetFields();
        if(version !=null){
            setFirstID(version.getFirstID());
            setSecondID(version.getSecondID());
            setThirdID(version.getThirdID());
            setForthID(version.getForthID());
        }
        
    }
    public void resetFields() {
        setFirstID(0);
        setSecondID(0);
        setThirdID(0);
        setForthID(0);
    }

    @Override
    public String toString(){
        // All four parts are always printed, so a version parsed from 6.1 prints as 6.1.0.0.
        return getFirstID() + "." + getSecondID() + "." + getThirdID() + "." + getForthID();
    }

    public int getFirstID() {
        return firstID;
    }

    private void setFirstID(int firstID) {
        this.firstID = firstID;
    }

    public int getForthID() {
        return forthID;
    }

    private void setForthID(int forthID) {
        this.forthID = forthID;
    }

    public int getSecondID() {
        return secondID;
    }

    private void setSecondID(int secondID) {
        this.secondID = secondID;
    }

    public int getThirdID() {
        return thirdID;
    }
    private void setThirdID(int thirdID) {
        this.thirdID = thirdID;
    }
    
    private int firstID;
    private int secondID;
    private int thirdID;
    private int forthID;
}
