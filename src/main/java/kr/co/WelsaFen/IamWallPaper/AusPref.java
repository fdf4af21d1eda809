package kr.co.WelsaFen.IamWallPaper;

/** The app's preferences; WallPaperList calls none of it. */
public class AusPref {
}
