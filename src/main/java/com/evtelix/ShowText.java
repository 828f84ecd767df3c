/*
 * Renders per-stock quote fields into Android TextViews, reading per-id arrays in globals (deal,
 * yes, up, dn, high, low, vol, the bday/bwek/bmnt floor tables and the v13 cache), all indexed by
 * the same stock id. Prices are integers scaled by 100, so 1152 stands for 11.52. GetDec picks 0,
 * 1 or 2 decimals from the raw value, and each price formatter uses the same three-way format from
 * that choice. The Get*floor methods rank the deal price against five floors that are expected in
 * ascending order, and the Show*Floor methods turn that rank into a label.
 */
package com.evtelix;

import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowText {
    /**
     * Returns 0 while any of the three top floors (index 4) is unset. Otherwise index 12 of the 15
     * sorted values is the third largest: if the largest floors are 900, 850 and 800, the result
     * is 800.
     */
    public static int getfloor13(int id) {
        // 13th smallest of the 15 day/week/month floors, cached in v13

        if (globals.bday[id][4] == 0 || globals.bwek[id][4] == 0 || globals.bmnt[id][4] == 0) return (0);

        // The value is computed only while v13[id] is 0. After the floor tables change, v13[id]
        // must be reset to 0, or the old value keeps being returned.
        if (globals.v13[id] == 0) {

            List<Integer> array13 = new ArrayList<Integer>();
            for (int j = 0; j < 5; j++) {
                array13.add(globals.bday[id][j]);
                array13.add(globals.bwek[id][j]);
                array13.add(globals.bmnt[id][j]);
            }

            // The sort is ascending and ties keep separate slots. If 850 appears twice among the
            // top values, it fills two of the last three positions, and index 12 may be 850.
            Collections.sort(array13, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2);
                }
            });

            globals.v13[id] = array13.get(12);
        }
        return (globals.v13[id]);
    }

    /**
     * Counts the day floors the deal price reaches, walking them in order and stopping at the
     * first one it is below. With floors 100, 200, 300, 400 and 500, deal 250 gives 2 and deal 500
     * gives 5. Deal 50 stops at 0 and is then raised to 1. A deal of 0 returns -2, which the
     * Show*Floor methods blank.
     */
    public int GetDayfloor(int id) {  //return 5~1  5 大壓 ..1 小支

        if (globals.deal[id] == 0) return (-2);

        int f = 0;

        while (f < 5) {
            if (globals.deal[id] >= globals.bday[id][f])
                f++;
            else
                break;
        }

        // These two clamps keep 0 from being returned. A price below the lowest floor still ranks
        // 1, and a price above floor 4 ranks 5 even if the floors are not sorted.
        if (globals.deal[id] < globals.bday[id][0]) f = 1;
        if (globals.deal[id] > globals.bday[id][4]) f = 5;

        return (f);
    }

    /**
     * Same ranking as GetDayfloor, but against the week floors in bwek.
     */
    public int GetWekfloor(int id) {  //return 5~1  5 大壓 ..1 小支

        if (globals.deal[id] == 0) return (-2);

        int f = 0;

        while (f < 5) {
            if (globals.deal[id] >= globals.bwek[id][f])
                f++;
            else
                break;
        }

        if (globals.deal[id] < globals.bwek[id][0]) f = 1;
        if (globals.deal[id] > globals.bwek[id][4]) f = 5;

        return (f);
    }

    /**
     * Same ranking as GetDayfloor, but against the month floors in bmnt.
     */
    public int GetMntfloor(int id) {  //return 5~1  5 大壓 ..1 小支

        if (globals.deal[id] == 0) return (-2);

        int f = 0;

        while (f < 5) {
            if (globals.deal[id] >= globals.bmnt[id][f])
                f++;
            else
                break;
        }

        if (globals.deal[id] < globals.bmnt[id][0]) f = 1;
        if (globals.deal[id] > globals.bmnt[id][4]) f = 5;

        return (f);
    }

    /**
     * Only this variant returns the rank, so the caller can reuse it. The blank case leaves the
     * text color as it was. No other rank can reach the switch, because GetDayfloor returns only
     * -2 or 1 to 5.
     */
    public int ShowDayFloor(int id, TextView show) {

        int f = GetDayfloor(id);   //return 5~1  5 大壓 ..1 小支
        if (f == -2)
            show.setText("  ");
        else {
            show.setTextColor(Color.WHITE);
            switch (f) {
                case 1:
                    show.setText("1小支");
                    break;
                case 2:
                    show.setText("2支");
                    break;
                case 3:
                    show.setText("3觀");
                    break;
                case 4:
                    show.setText("4壓");
                    break;
                case 5:
                    show.setText("5大壓");
                    break;
            }
        }
        return (f);
    }

    /**
     * Week counterpart of ShowDayFloor; the rank is not returned.
     */
    public void ShowWekFloor(int id, TextView show) {

        int f = GetWekfloor(id);   //return 5~1  5 大壓 ..1 小支
        if (f == -2)
            show.setText("  ");
        else {

            show.setTextColor(Color.WHITE);
            switch (f) {
                case 1:
                    show.setText("1小支");
                    break;
                case 2:
                    show.setText("2支");
                    break;
                case 3:
                    show.setText("3觀");
                    break;
                case 4:
                    show.setText("4壓");
                    break;
                case 5:
                    show.setText("5大壓");
                    break;
            }
        }
    }


    /**
     * Labels a rank the caller already holds. It never blanks the view and never sets a color. Any
     * value other than 1 to 4, including -2, falls to the default label.
     */
    public void Showffff(int f, TextView show) {

        switch (f) {
            case 1:
                show.setText("1支");
                break;
            case 2:
                show.setText("2支");
                break;
            case 3:
                show.setText("3觀");
                break;
            case 4:
                show.setText("4壓");
                break;
            default:
                show.setText("5壓");
                break;
        }

    }

    /**
     * Month counterpart of ShowDayFloor; the rank is not returned.
     */
    public void ShowMntFloor(int id, TextView show) {

        int f = GetMntfloor(id);   //return 5~1  5 大壓 ..1 小支
        if (f == -2)
            show.setText("  ");
        else {
            show.setTextColor(Color.WHITE);
            switch (f) {
                case 1:
                    show.setText("1小支");
                    break;
                case 2:
                    show.setText("2支");
                    break;
                case 3:
                    show.setText("3觀");
                    break;
                case 4:
                    show.setText("4壓");
                    break;
                case 5:
                    show.setText("5大壓");
                    break;
            }
        }
    }



    public void ShowTextStockCode(int id, TextView show, int co) {
        // co is a packed ARGB color int, as Color.WHITE is.
        show.setTextColor(co);
        show.setText(globals.StockCodeS[id]);
    }

    public void ShowTextStockName(int id, TextView show, int co) {
        show.setTextColor(co);
        show.setText(globals.StockNameS[id]);
    }

    /**
     * A value of 100000 or more gets 0 decimals, and 10000 or more gets 1. A nonzero last digit
     * forces 2 so the hundredths are not lost, and the second check then caps large values.
     * Traces: 1152 gives 2 (11.52), 12340 gives 1 (123.4), 12345 gives 2 (123.45), 150000 gives 0
     * (1500), and 123455 gives 2 and then 1 (1234.5).
     */
    public int GetDec(int price)//stock
    {
        int dec = 2;

        if (price >= 100000)  //大於1000N沒有
            dec = 0;
        else if (price >= 10000)  //大於1N
            dec = 1;
        if ((price % 10) != 0)
            dec = 2;

        if (dec == 2) //小於100
        {
            if (price > 999999)
                dec = 0;
            else if (price > 99999)
                dec = 1;
        }
        return dec;
    }

    /**
     * With one decimal, value / 10 drops the hundredths by integer division before dividing by
     * 10.0. With zero decimals, value / 100 truncates the same way, so 150090 shows as 1500.
     */
    public void ShowStockValue(int value, TextView show, int col)//stock 11.52     Yest
    {
        show.setTextColor(col);
        int dec = GetDec(value);
        if (dec == 0)  //大於1000N沒有
            show.setText(String.format("%6d", value / 100));
        else if (dec == 1) //大於1N
            show.setText(String.format("%5.1f", value / 10 / 10.0));
        else
            show.setText(String.format("%5.2f", value / 100.0));

    }

    /**
     * Shows the distance from yes[id] as an unsigned amount, with the sign carried by color.
     * Decimals come from GetDec(value), the price, not from the change. For value 12340 and yes
     * 12000, dec is 1, so the change of 340 shows as 3.4.
     */
    public void ShowTextUpdn(int value, int id, TextView show)//stock 11.52     Yest
    {
        int change = (value - globals.yes[id]);

        // If either price is missing, no change can be computed, so the cell is blanked and reset
        // to white.
        if (globals.yes[id] == 0 || value == 0) {
            show.setTextColor(Color.WHITE);
            show.setText("   ");
            return;
        }

        if (change > 0)//stock
            show.setTextColor(Color.RED);
        else if (change < 0) {
            show.setTextColor(Color.GREEN);
            change *= -1;
        } else
            show.setTextColor(Color.WHITE);

        int dec = GetDec(value);

        if (dec == 0)  //大於1000N沒有
            show.setText(String.format("%6d", change / 100));
        else if (dec == 1) //大於1N
            show.setText(String.format("%5.1f", change / 10 / 10.0));
        else
            show.setText(String.format("%5.2f", change / 100.0));
    }

    /**
     * Colors the price against yes[id]. Equalling up[id] or dn[id] exactly switches to a filled
     * red or green background with contrasting text. Every branch sets the background, including
     * to transparent, so a view filled for an earlier value is cleared. A non-positive value
     * blanks the cell.
     */
    public void ShowTextStockValue(int value, int id, TextView show)//stock 11.52     Yest
    {
        if (value > 0) {
            if (globals.yes[id] > 0) {
                if (value > globals.yes[id]) //紅
                {
                    if (value == globals.up[id]) {
                        show.setBackgroundColor(Color.RED);
                        show.setTextColor(Color.WHITE);
                    } else {
                        show.setBackgroundColor(Color.TRANSPARENT);
                        show.setTextColor((Color.RED));
                    }
                } else if (value < globals.yes[id])  //綠
                {
                    if (value == globals.dn[id]) {
                        show.setBackgroundColor(Color.GREEN);
                        show.setTextColor(Color.BLACK);
                    } else {
                        show.setBackgroundColor(Color.TRANSPARENT);
                        show.setTextColor((Color.GREEN));
                    }
                } else {
                    show.setBackgroundColor(Color.TRANSPARENT);
                    show.setTextColor(Color.WHITE);
                }
            } else {
                show.setBackgroundColor(Color.TRANSPARENT);
                show.setTextColor(Color.WHITE);
            }


            int dec = GetDec(value);

            if (dec == 0)  //大於1000N沒有
                show.setText(String.format("%6d", value / 100));
            else if (dec == 1) //大於1N
                show.setText(String.format("%5.1f", value / 10 / 10.0));
            else
                show.setText(String.format("%5.2f", value / 100.0));


        } else {
            show.setBackgroundColor(Color.TRANSPARENT);
            show.setTextColor(Color.WHITE);
            show.setText("   ");
        }
    }

    /**
     * Volume is shown as a plain integer, right-aligned in six characters, with no scaling.
     */
    public void ShowStockVol(int id, TextView show)
    {
        show.setTextColor(Color.MAGENTA);
        show.setText(String.format("%6d", globals.vol[id]));

    }

    public void ShowStockPercent(int id, TextView show) {
        float ff;
        if (globals.deal[id] == 0 || globals.yes[id] == 0) {
            show.setText("    ");
            return;
        }


        // The difference is cast to float before the multiply by 10000, so int overflow cannot
        // occur. For deal 1152 and yes 1100, this gives 52*10000/1100 = 472.7, which shows as
        // 4.73%.
        ff = (float) (globals.deal[id] - globals.yes[id]) * 10000 / globals.yes[id];

        if (ff > 0) //stock
            show.setTextColor(Color.RED);
        else if (ff < 0) {
            show.setTextColor(Color.GREEN);
            ff = ff * -1;
        } else
            show.setTextColor(Color.WHITE);

        show.setText(String.format("%4.2f%c", ff / 100.0, '%'));

    }

    /**
     * The sign of value picks the side: a negative value shows its magnitude in green, a positive
     * value shows in red. A positive value at most 2% above low[id] turns white instead (integer
     * math: low 1000 gives a limit of 1020). A positive value inside [low, high] gets a leading
     * star. The negative branch sets neither a background nor a star.
     */
    public void ShowTextABDay(int value, int id, TextView show) {
        int magnitude;
        int hl = 102;
        int fcol, bcol;

        if (value == 0) {
            show.setText("    ");
            return;
        }

        if (value < 0) {
            magnitude = value * -1;
            fcol = Color.GREEN;
            show.setTextColor(fcol);

            int dec = GetDec(magnitude);

            if (dec == 0)  //大於1000N沒有
                show.setText(String.format("%6d", magnitude / 100));
            else if (dec == 1) //大於1N
                show.setText(String.format("%5.1f", magnitude / 10 / 10.0));
            else
                show.setText(String.format("%5.2f", magnitude / 100.0));
        } else {
            bcol = Color.TRANSPARENT;
            fcol = Color.RED;

            if (value <= (globals.low[id] * hl / 100))
                fcol = Color.WHITE;

            show.setBackgroundColor(bcol);
            show.setTextColor(fcol);

            if (globals.high[id] >= value && globals.low[id] <= value) {

                int dec = GetDec(value);

                if (dec == 0)  //大於1000N沒有
                    show.setText(String.format("*%6d", value / 100));
                else if (dec == 1) //大於1N
                    show.setText(String.format("*%5.1f", value / 10 / 10.0));
                else
                    show.setText(String.format("*%5.2f", value / 100.0));
            } else {
                int dec = GetDec(value);

                if (dec == 0)  //大於1000N沒有
                    show.setText(String.format("%6d", value / 100));
                else if (dec == 1) //大於1N
                    show.setText(String.format("%5.1f", value / 10 / 10.0));
                else
                    show.setText(String.format("%5.2f", value / 100.0));
            }
        }
    }

    /**
     * Works like ShowTextABDay, but with no star, no background change and a one-character prefix
     * for each side.
     */
    public void ShowTextABDayChinaBuySell(int value, int id, TextView show) {
        int magnitude;
        int fcol;

        if (value == 0) {
            show.setText("   ");
            return;
        }

        if (value < 0) {
            magnitude = value * -1;
            fcol = Color.GREEN;
            show.setTextColor(fcol);

            int dec = GetDec(magnitude);

            if (dec == 0)  //大於1000N沒有
                show.setText(String.format("賣%6d", magnitude / 100));
            else if (dec == 1) //大於1N
                show.setText(String.format("賣%5.1f", magnitude / 10 / 10.0));
            else
                show.setText(String.format("賣%5.2f", magnitude / 100.0));
        } else {
            fcol = Color.RED;

            int hl = globals.low[id] * 102 / 100;
            if (value <= hl)
                fcol = Color.WHITE;


            show.setTextColor(fcol);

            int dec = GetDec(value);

            if (dec == 0)  //大於1000N沒有
                show.setText(String.format("買%6d", value / 100));
            else if (dec == 1) //大於1N
                show.setText(String.format("買%5.1f", value / 10 / 10.0));
            else
                show.setText(String.format("買%5.2f", value / 100.0));

        }
    }

    /**
     * Adds the star on both sides, testing the magnitude against [low, high] for negative values.
     * No field width is used, so the text is not padded.
     */
    public void ShowTextABDayChinaBuySellStar(int value, int id, TextView show) {
        int magnitude;
        int fcol;

        if (value == 0) {
            show.setText("   ");
            return;
        }

        if (value < 0) {
            magnitude = value * -1;
            fcol = Color.GREEN;
            show.setTextColor(fcol);

            int dec = GetDec(magnitude);

            if (globals.high[id] >= magnitude && globals.low[id] <= magnitude) {
                if (dec == 0)  //大於1000N沒有
                    show.setText(String.format("*賣%d", magnitude / 100));
                else if (dec == 1) //大於1N
                    show.setText(String.format("*賣%.1f", magnitude / 10 / 10.0));
                else
                    show.setText(String.format("*賣%.2f", magnitude / 100.0));
            } else {
                if (dec == 0)  //大於1000N沒有
                    show.setText(String.format("賣%d", magnitude / 100));
                else if (dec == 1) //大於1N
                    show.setText(String.format("賣%.1f", magnitude / 10 / 10.0));
                else
                    show.setText(String.format("賣%.2f", magnitude / 100.0));
            }

        } else {
            fcol = Color.RED;

            int hl = globals.low[id] * 102 / 100;
            if (value <= hl)
                fcol = Color.WHITE;


            show.setTextColor(fcol);

            int dec = GetDec(value);

            if (globals.high[id] >= value && globals.low[id] <= value) {
                if (dec == 0)  //大於1000N沒有
                    show.setText(String.format("*買%d", value / 100));
                else if (dec == 1) //大於1N
                    show.setText(String.format("*買%.1f", value / 10 / 10.0));
                else
                    show.setText(String.format("*買%.2f", value / 100.0));
            } else {
                if (dec == 0)  //大於1000N沒有
                    show.setText(String.format("買%d", value / 100));
                else if (dec == 1) //大於1N
                    show.setText(String.format("買%.1f", value / 10 / 10.0));
                else
                    show.setText(String.format("買%.2f", value / 100.0));
            }
        }
    }

    /**
     * what picks the table: 0 day, 1 week, 2 month. Any other value leaves floor at 0 and blanks the
     * view. jj indexes floors 0..4. Only backon == 1 paints the background; otherwise it is left
     * as is.
     */
    public void ShowTextFloorValue(int id, int what, int jj, TextView show, int backon)
    {
        int floor = 0;
        int bcol = Color.BLACK;
        int fcol = Color.BLACK;


        switch (what) {
            case 0:
                floor = globals.bday[id][jj];
                break;
            case 1:
                floor = globals.bwek[id][jj];
                break;
            case 2:
                floor = globals.bmnt[id][jj];
                break;
        }


        // An unset or non-positive floor blanks the cell. With backon, the background is also
        // painted black so an earlier color does not remain.
        if (floor <= 0) {
            if (backon == 1)
                show.setBackgroundColor(Color.BLACK);
            show.setText("    ");
            return;
        }

        // A deal below the floor is green; at or above it is red. With backon, the color moves to
        // the background and the text turns black or white for contrast. A deal of 0 is below any
        // positive floor, so it shows as green; a floor of 12000 with deal 11900 is green too.
        if (globals.deal[id] < floor) {
            if (backon == 1) {
                bcol = Color.GREEN;
                fcol = Color.BLACK;
            } else
                fcol = Color.GREEN;
        } else {
            if (backon == 1) {
                bcol = Color.RED;
                fcol = Color.WHITE;
            } else
                fcol = Color.RED;

        }

        if (backon == 1)
            show.setBackgroundColor(bcol);

        show.setTextColor(fcol);
        int dec = GetDec(floor);

        if (dec == 0)  //大於1000N沒有
            show.setText(String.format("%6d", floor / 100));
        else if (dec == 1) //大於1N
            show.setText(String.format("%5.1f", floor / 10 / 10.0));
        else
            show.setText(String.format("%5.2f", floor / 100.0));

    }


}
