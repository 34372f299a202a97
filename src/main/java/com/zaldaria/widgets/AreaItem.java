/*
 * Plain holder pairing an area's id with its displayed label.
 */
package com.zaldaria.widgets;

public class AreaItem
{
    public String id;
    public String label;

    public AreaItem()
    {
    }
}
