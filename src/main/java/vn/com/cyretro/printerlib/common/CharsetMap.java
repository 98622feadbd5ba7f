package vn.com.cyretro.printerlib.common;

import java.util.HashMap;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class CharsetMap {
	// Maps each character string to the signed byte the printer expects, so -128 is 0x80 and -1 is
	// 0xFF; every value sits in the upper half of the byte range.
	public static HashMap cp866Map = new HashMap() {
		{
			// Keys are single-character strings, so a lookup must pass one character as a String,
			// not a char; keys not listed here return null.
			put("А", -128); put("Б", -127); put("В", -126); put("Г", -125);
			put("Д", -124); put("Е", -123); put("Ж", -122); put("З", -121);
			put("И", -120); put("Й", -119); put("К", -118); put("Л", -117);
			put("М", -116); put("Н", -115); put("О", -114); put("П", -113);
			put("Р", -112); put("С", -111); put("Т", -110); put("У", -109);
			put("Ф", -108); put("Х", -107); put("Ц", -106); put("Ч", -105);
			put("Ш", -104); put("Щ", -103); put("Ъ", -102); put("Ы", -101);
			put("Ь", -100); put("Э", -99); put("Ю", -98); put("Я", -97);
			put("а", -96); put("б", -95); put("в", -94); put("г", -93);
			put("д", -92); put("е", -91); put("ж", -90); put("з", -89);
			put("и", -88); put("й", -87); put("к", -86); put("л", -85);
			put("м", -84); put("н", -83); put("о", -82); put("п", -81);
			put("░", -80); put("▒", -79); put("▓", -78); put("│", -77);
			put("┤", -76); put("╡", -75); put("╢", -74); put("╖", -73);
			put("╕", -72); put("╣", -71); put("║", -70); put("╗", -69);
			put("╝", -68); put("╜", -67); put("╛", -66); put("┐", -65);
			put("└", -64); put("┴", -63); put("┬", -62); put("├", -61);
			put("─", -60); put("┼", -59); put("╞", -58); put("╟", -57);
			put("╚", -56); put("╔", -55); put("╩", -54); put("╦", -53);
			put("╠", -52); put("═", -51); put("╬", -50); put("╧", -49);
			put("╨", -48); put("╤", -47); put("╥", -46); put("╙", -45);
			put("╘", -44); put("╒", -43); put("╓", -42); put("╫", -41);
			put("╪", -40); put("┘", -39); put("┌", -38); put("█", -37);
			put("▄", -36); put("▌", -35); put("▐", -34); put("▀", -33);
			put("р", -32); put("с", -31); put("т", -30); put("у", -29);
			put("ф", -28); put("х", -27); put("ц", -26); put("ч", -25);
			put("ш", -24); put("щ", -23); put("ъ", -22); put("ы", -21);
			put("ь", -20); put("э", -19); put("ю", -18); put("я", -17);
			put("Ё", -16); put("ё", -15); put("Є", -14); put("є", -13);
			put("Ї", -12); put("ї", -11); put("Ў", -10); put("ў", -9);
			put("°", -8); put("∙", -7); put("·", -6); put("√", -5);
			// The key is the literal text "NBSP", not a non-breaking space character, so an actual
			// U+00A0 in input finds no entry here.
			put("№", -4); put("¤", -3); put("■", -2); put("NBSP", -1);
		}
	};
	
	// Values run from -128 to -1 in order, one entry per upper-half byte; the same key stored
	// twice keeps only the later byte.
	public static HashMap vietnam_1 = new HashMap() {
		{
			//a
			put("a", -128);
			//ă
			put("ă", -127);
			//â
			put("â", -126);
			//d
			put("d", -125);
			//e
			put("e", -124);
			//ê
			put("ê", -123);
			//i
			put("i", -122);
			//o
			put("o", -121);
			//ô
			put("ô", -120);
			//ó
			put("ó", -119);
			//u
			put("u", -118);
			//ư
			put("ư", -117);
			//y
			put("y", -116);
			//h
			put("h", -115);
			//p
			put("p", -114);
			//w
			put("w", -113);
			//á
			put("á", -112);
			//ắ
			put("ắ", -111);
			//ấ
			put("ấ", -110);
			//đ
			put("đ", -109);
			//é
			put("é", -108);
			//ế
			put("ế", -107);
			//í
			put("í", -106);
			//ó
			put("ó", -105);
			//ố
			put("ố", -104);
			//ớ
			put("ớ", -103);
			//ú
			put("ú", -102);
			//ứ
			put("ứ", -101);
			//ý
			put("ý", -100);
			//j
			put("j", -99);
			//q
			put("q", -98);
			//x
			put("x", -97);
			//à
			put("à", -96);
			//ằ
			put("ằ", -95);
			//ầ
			put("ầ", -94);
			//b
			put("b", -93);
			//è
			put("è", -92);
			//ề
			put("ề", -91);
			//ì
			put("ì", -90);
			//ò
			put("ò", -89);
			//ồ
			put("ồ", -88);
			//ờ
			put("ờ", -87);
			//ù
			put("ù", -86);
			//ừ
			put("ừ", -85);
			//ỳ
			put("ỳ", -84);
			//k
			put("k", -83);
			//r
			put("r", -82);
			//z
			put("z", -81);
			//ả
			put("ả", -80);
			//ẳ
			put("ẳ", -79);
			//ẩ
			put("ẩ", -78);
			//c
			put("c", -77);
			//ẻ
			put("ẻ", -76);
			//ể
			put("ể", -75);
			//ỉ
			put("ỉ", -74);
			//ỏ
			put("ỏ", -73);
			//ổ
			put("ổ", -72);
			//ở
			put("ở", -71);
			//ủ
			put("ủ", -70);
			//ử
			put("ử", -69);
			//ỷ
			put("ỷ", -68);
			//l
			put("l", -67);
			//s
			put("s", -66);
			//SPACE
			put(" ", -65);
			//ấ
			put("ấ", -64);
			//ẵ
			put("ẵ", -63);
			//ẫ
			put("ẫ", -62);
			//f
			put("f", -61);
			//ẽ
			put("ẽ", -60);
			//ễ
			put("ễ", -59);
			//ĩ
			put("ĩ", -58);
			//õ
			put("õ", -57);
			//ỗ
			put("ỗ", -56);
			//ỡ
			put("ỡ", -55);
			//ũ
			put("ũ", -54);
			//ữ
			put("ữ", -53);
			//ỹ
			put("ỹ", -52);
			//m
			put("m", -51);
			//t
			put("t", -50);
			//_
			put("_", -49);
			//ạ
			put("ạ", -48);
			//ặ
			put("ặ", -47);
			//ậ
			put("ậ", -46);
			//g
			put("g", -45);
			//ẹ
			put("ẹ", -44);
			//ệ
			put("ệ", -43);
			//ị
			put("ị", -42);
			//ọ
			put("ọ", -41);
			//ộ
			put("ộ", -40);
			//ợ
			put("ợ", -39);
			//ụ
			put("ụ", -38);
			//ự
			put("ự", -37);
			//ỵ
			put("ỵ", -36);
			//n
			put("n", -35);
			//v
			put("v", -34);
			//\
			put("\\", -33);
			//A
			put("A", -32);
			//Ă
			put("Ă", -31);
			//Â
			put("Â", -30);
			//D
			put("D", -29);
			//E
			put("E", -28);
			//Ê
			put("Ê", -27);
			//I
			put("I", -26);
			//O
			put("O", -25);
			//Ô
			put("Ô", -24);
			//Ơ
			put("Ơ", -23);
			//U
			put("U", -22);
			//Ư
			put("Ư", -21);
			//Y
			put("Y", -20);
			//H
			put("H", -19);
			//P
			put("P", -18);
			//W
			put("W", -17);
			//Á
			put("Á", -16);
			//Ắ
			put("Ắ", -15);
			//Ấ
			put("Ấ", -14);
			//Đ
			put("Đ", -13);
			//É
			put("É", -12);
			//Ế
			put("Ế", -11);
			//Í
			put("Í", -10);
			//Ó
			put("Ó", -9);
			//Ố
			put("Ố", -8);
			//Ớ
			put("Ớ", -7);
			//Ú
			put("Ú", -6);
			//Ứ
			put("Ứ", -5);
			//Ý
			put("Ý", -4);
			//J
			put("J", -3);
			//Q
			put("Q", -2);
			//X
			put("X", -1);
		}
	};
	
	// Uses the same -128..-1 byte range as vietnam_1, so a byte means different characters
	// depending on which table is active; a space appears in both tables with different bytes.
	public static HashMap vietnam_2 = new HashMap() {
		{
			//À
			put("À", -128);
			//Ằ
			put("Ằ", -127);
			//Ẩ
			put("Ẩ", -126);
			//B
			put("B", -125);
			//È
			put("È", -124);
			//Ề
			put("Ề", -123);
			//Ì
			put("Ì", -122);
			//Ò
			put("Ò", -121);
			//Ồ
			put("Ồ", -120);
			//Ờ
			put("Ờ", -119);
			//Ù
			put("Ù", -118);
			//Ừ
			put("Ừ", -117);
			//Ỳ
			put("Ỳ", -116);
			//K
			put("K", -115);
			//R
			put("R", -114);
			//Z
			put("Z", -113);
			//Ả
			put("Ả", -112);
			//Ẳ
			put("Ẳ", -111);
			//Ẩ
			put("Ẩ", -110);
			//C
			put("C", -109);
			//Ẻ
			put("Ẻ", -108);
			//Ể
			put("Ể", -107);
			//Ỉ
			put("Ỉ", -106);
			//Ỏ
			put("Ỏ", -105);
			//Ổ
			put("Ổ", -104);
			//Ở
			put("Ở", -103);
			//Ủ
			put("Ủ", -102);
			//Ử
			put("Ử", -101);
			//Ỷ
			put("Ỷ", -100);
			//L
			put("L", -99);
			//S
			put("S", -98);
			//SPACE
			put(" ", -97);
			//Ã
			put("Ã", -96);
			//Ẵ
			put("Ẵ", -95);
			//Ẫ
			put("Ẫ", -94);
			//F
			put("F", -93);
			//Ẽ
			put("Ẽ", -92);
			//Ễ
			put("Ễ", -91);
			//Ĩ
			put("Ĩ", -90);
			//Õ
			put("Õ", -89);
			//Ỗ
			put("Ỗ", -88);
			//Ỡ
			put("Ỡ", -87);
			//Ũ
			put("Ũ", -86);
			//Ữ
			put("Ữ", -85);
			//Ỹ
			put("Ỹ", -84);
			//M
			put("M", -83);
			//T
			put("T", -82);
			//^
			put("^", -81);
			//Ạ
			put("Ạ", -80);
			//Ặ
			put("Ặ", -79);
			//Ậ
			put("Ậ", -78);
			//G
			put("G", -77);
			//Ẹ
			put("Ẹ", -76);
			//Ệ
			put("Ệ", -75);
			//Ị
			put("Ị", -74);
			//Ọ
			put("Ọ", -73);
			//Ộ
			put("Ộ", -72);
			//Ợ
			put("Ợ", -71);
			//Ụ
			put("Ụ", -70);
			//Ự
			put("Ự", -69);
			//Ỵ
			put("Ỵ", -68);
			//N
			put("N", -67);
			//V
			put("V", -66);
			//~
			put("~", -65);
			//!
			put("!", -64);
			//"
			put("\"", -63);
			//#
			put("#", -62);
			//$
			put("$", -61);
			//%
			put("%", -60);
			//&
			put("&", -59);
			//'
			put("'", -58);
			//(
			put("(", -57);
			//)
			put(")", -56);
			//*
			put("*", -55);
			//+
			put("+", -54);
			//,
			put(",", -53);
			//-
			put("-", -52);
			//.
			put(".", -51);
			///
			put("/", -50);
			//@
			put("@", -49);
			//0
			put("0", -48);
			//1
			put("1", -47);
			//2
			put("2", -46);
			//3
			put("3", -45);
			//4
			put("4", -44);
			//5
			put("5", -43);
			//6
			put("6", -42);
			//7
			put("7", -41);
			//8
			put("8", -40);
			//9
			put("9", -39);
			//:
			put(":", -38);
			//;
			put(";", -37);
			//<
			put("<", -36);
			//=
			put("=", -35);
			//>
			put(">", -34);
			//?
			put("?", -33);
			//│
			put("│", -32);
			//┤
			put("┤", -31);
			//┐
			put("┐", -30);
			//└
			put("└", -29);
			//┴
			put("┴", -28);
			//┬
			put("┬", -27);
			//├
			put("├", -26);
			//─
			put("─", -25);
			//┼
			put("┼", -24);
			//┘
			put("┘", -23);
			//┌
			put("┌", -22);
			//⌐
			put("⌐", -21);
			//¬
			put("¬", -20);
			/*{*/
			put("{", -19);
			//|
			put("|", -18);
			//}
			put("}", -17);
			//[
			put("[", -16);
			//±
			put("±", -15);
			//≥
			put("≥", -14);
			//≤
			put("≤", -13);
			//]
			put("]", -12);
			//∙
			put("∙", -11);
			//°
			put("°", -10);
			//≈
			put("≈", -9);
			//÷
			put("÷", -8);
			//Φ
			put("Φ", -7);
			//Σ
			put("Σ", -6);
			//½
			put("½", -5);
			//¾
			put("¾", -4);
			//₫
			put("₫", -3);//fd
			//©
			put("©", -2);//fe
			//®
			put("®", -1);//ff
		}
	};
}
