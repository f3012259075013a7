/*
 * Keeps a top-ten high-score table in leaderboard.csv as rows of name and score, highest first.
 * getTable loads it into a fixed 10-row array. addRecord inserts a score in order and rewrites the
 * whole file. getMinimumScore reports the lowest stored score.
 */
package com.cyvevo.classes;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.FileReader;
import java.io.FileWriter;

public class Leaderboard {

    /**
     * Returns negative infinity when the file cannot be read or any row lacks a numeric score, so
     * a table with free slots admits any score; otherwise returns the lowest of the ten scores.
     */
    public static Double getMinimumScore() {
        String[][] table = getTable();
        if (table==null) {
            return Double.NEGATIVE_INFINITY;
        }

        Double minScore = Double.POSITIVE_INFINITY;
        for (String[] record : table) {
            try {
                minScore = Math.min(minScore, Double.parseDouble(record[1]));
            } catch (Exception e) {
                minScore = Double.NEGATIVE_INFINITY;
                break;
            }
        }

        if (minScore.isInfinite()) {
            return Double.NEGATIVE_INFINITY;
        }
        return minScore;
    }

    public static void addRecord(String name, int score) {
        String[][] table = getTable();

        String[] entry = new String[]{name, String.valueOf(score)};

        if (table==null) {
            table = new String[10][2];
        }

        // Finds the first row scoring strictly below the new one, shifts later rows down and drops
        // the tenth. Example: with scores 50, 40, 30 and then empty rows, adding 35 passes 50 and
        // 40, takes row 2, and 30 moves to row 3. A score no higher than all ten full rows is not
        // inserted.
        for (int i=0; i<10; i++) {
            try {
                if (Integer.parseInt(table[i][1]) < score) {
                    for (int j=9; j>i; j--) {
                        table[j] = table[j-1];
                    }
                    table[i] = entry;
                    break;
                }
            }
            catch (Exception e) { // empty or unreadable row
                table[i] = entry;
                break;
            }
        }

        CSVWriter writer = null;
        try {
            writer = new CSVWriter(new FileWriter("leaderboard.csv"));
            for (String[] record : table) {
                writer.writeNext(record);
            }
            writer.close();
        }
        catch (Exception e) {
            System.err.println("Could not write to leaderboard file:");
            e.printStackTrace();
        }
    }

    public static String[][] getTable() {
        CSVReader reader = null;

        String[][] output = new String[10][2];

        String[] nextLine;
        int lineNumber = 0;
        try {
            reader = new CSVReader(new FileReader("leaderboard.csv"));
            while ((nextLine = reader.readNext()) != null) {
                if (lineNumber<10) {
                    output[lineNumber] = nextLine;
                }
                else {
                    break;
                }
                lineNumber++;
            }
            reader.close();
            return output;
        }
        catch (Exception e) {
            System.err.println("Could not read from leaderboard:");
            e.printStackTrace();
        }
        return null;
    }
}
