/*
 * Holds one slider entry's name, type, image URL and click link; sType is "none" unless set by the
 * four-argument constructor.
 */
package com.example.admin.blurcamera;

public class SliderAttributes {
    String sName;
    String sType="none";
    String sImageUrl;
    String sClickLink;

    SliderAttributes(){

    }

    SliderAttributes(String name, String type, String imageUrl, String clickLink){
        this.sName=name;
        this.sType=type;
        this.sImageUrl=imageUrl;
        this.sClickLink=clickLink;
    }
}
