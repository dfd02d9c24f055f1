/*
 * Checks two library helpers: a ByteMatrix's cell storage and text form, and a Firebase component
 * runtime whose user-agent publisher joins each registered library as name/version.
 */
package com.valviza.vpn.jobs;

import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;
import com.google.firebase.q.DefaultUserAgentPublisher;
import com.google.firebase.q.LibraryVersionComponent;
import com.valviza.vpn.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.bitmap.ByteMatrix;

import static org.junit.Assert.assertEquals;

/** The byte matrix keeps and prints its cells; the user-agent pieces join the registered libraries. */
@RunWith(AppTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void byteMatrixKeepsLowBitsAndPrintsZeroOneCells() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        matrix.fill((byte) 1);
        matrix.setBit(2, 0, false);
        // Cells hold bytes, so 256 is kept as 0 and 255 as -1; a cell that is neither 0 nor 1
        // prints as blanks, giving row two as " 0   1".
        matrix.set(0, 1, 256);
        matrix.set(1, 1, 255);
        assertEquals(-1, matrix.get(1, 1));
        assertEquals(" 1 1 0\n 0   1\n", matrix.toString());
    }

    @Test
    public void userAgentListsEachLibrary() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                DefaultUserAgentPublisher.component(), LibraryVersionComponent.create("name1", "version1"),
                LibraryVersionComponent.create("name2", "version2"));
        String userAgent = runtime.get(UserAgentPublisher.class).getUserAgent();
        // Compared as sets, so the order of the space-separated entries does not matter.
        assertEquals(new HashSet<>(Arrays.asList("name1/version1", "name2/version2")),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
    }
}
